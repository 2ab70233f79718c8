package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt;

import java.util.UUID;

/**
 * This enumeration holds a limited set of standard Gatt services, which can be used to
 * get the UUIDs of the supported services and to retrieve a specific Servcie based on its
 * UUID
 *
 */
public enum GattService {
    ALERT_NOTIFICATION_SERVICE(0x1811),
    BATTERY_SERVICE(0x180F),
    BLOOD_PRESSURE(0x1810),
    BODY_COMPOSITION(0x181B),
    BOND_MANAGEMENT(0x181E),
    CONTINOUS_GLUCOSE_MONITORING(0x181F),
    CURRENT_TIME(0x1805),
    CYCLING_POWER(0x1818),
    CYCLING_SPEED_CADENCE(0x1816),
    DEVICE_INFORMATION(0x180A),
    ENVIRONMENTAL_SENSING(0x181A),
    GENERIC_ACCESS(0x1800),
    GENERIC_ATTRIBUTE(0x1801),
    GLUCOSE(0x1808),
    HEALTH_THERMOMETER(0x1809),
    HEART_RATE(0x180D),
    HUMAN_INTERFACE_DEVICE(0x1812),
    IMMEDIATE_ALERT(0x1802),
    INTERNET_PROTOCOL_SUPPORT(0x1820),
    LINK_LOSS( 0x1803),
    LOCATION_AND_NAVIGATION(0x1819),
    NEXT_DST_CHANGE(0x1807),
    PHONE_ALERT_STATUS(0x180E),
    REFERENCE_TIME_UPDATE(0x1806),
    RUNNING_SPEED_AND_CADENCE(0x1814),
    SCAN_PARAMETERS(0x1813),
    TX_POWER(0x1804),
    USER_DATA(0x181C),
    WEIGHT_SCALE(0x181D);

    private long value;

    /**
     * creates a GattServcie object, which has a predefined UUID
     *
     * @param v gatt service UUID (16 bit)
     */
    GattService(long v) {
        this.value = v;
    }

    /**
     * this method calculates the full gatt spec compliant UUID based on the defined UUID
     * (16 bit length)
     *
     * @return Gatt service UUID
     */
    public UUID getUUID() {
        // Expansion example: 0x180F gives high bits 0x0000180F00001000, paired with
        // GattUtil.leastSigBits.
        return new UUID(value << 32 | 0x1000, GattUtil.leastSigBits);
    }

    /**
     * generates a GattServcie object referred by the corresponding UUID
     * (128 bit)
     *
     * @param uuid UUID of the GattService to be retrieved
     * @return GattService, which has the specified UUID
     */
    public static GattService getGattServiceByUUID(UUID uuid) {
        // A linear scan over all constants on every call, with the first match winning; if two
        // constants expand to the same UUID, only the earlier one is ever returned.
        for (GattService s : GattService.values()) {
            if (s.getUUID().equals(uuid))
                return s;
        }
        // Unknown or null UUIDs return null and are not treated as an error.
        return null;
    }

    /**
     * description string, to print this GattService properly
     *
     * @return string representation of this object
     */
    @Override
    public String toString() {
        return this.name() + " (" + value + " )";
    }
}
