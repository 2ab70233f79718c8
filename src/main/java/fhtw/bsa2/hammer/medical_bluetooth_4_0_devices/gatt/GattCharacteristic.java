package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * This enumeration represents some common GATT characteristics, which are, in the vast
 * majority of cases present. It also provides a method for the retrieval of these supported
 * characteristics by their corresponding UUID
 *
 */
public enum GattCharacteristic {

    AEROBIC_HEART_RATE_LOWER_LIMIT(0x2A7E),
    AEROBIC_HEART_RATE_UPPER_LIMIT(0x2A84),
    AEROBIC_THRESHOLD(0x2A7F),
    AGE(0x2A80),
    APPEARANCE(0x2A01),
    BATTERY_LEVEL(0x2A19),
    BLOOD_PRESSURE_FEATURE(0x2A49),
    BLOOD_PRESSURE_MEASUREMENT(0x2A35),
    BODY_COMPOSITION_FEATURE(0x2A9B),
    BODY_COMPOSITION_MEASUREMENT(0x2A9C),
    DATE_TIME(0x2A08),
    DEVICE_NAME(0x2A00),
    FIRMWARE_REVISION_STRING(0x2A26),
    GENDER(0x2A8C),
    HARDWARE_REVISION_STRING(0x2A27),
    HEART_RATE_CONTROL_POINT(0x2A39),
    HEART_RATE_MAX(0x2A8D),
    HEART_RATE_MEASUREMENT(0x2A37),
    HEIGHT(0x2A8E),
    IEEE_11073_20601_REGULATORY_CERTIFICATION_DATA_LIST(0x2A2A),
    INTERMEDIATE_BLOOD_PRESSURE(0x2A36),
    MANUFACTURER_NAME_STRING(0x2A29),
    MODEL_NUMBER_STRING(0x2A24),
    PERIPHERAL_PREFERRED_CONNECTION_PARAMETERS(0x2A04),
    PERIPHERAL_PRIVACY_FLAG(0x2A02),
    PNP_ID(0x2A50),
    RECONNECTION_ADDRESS(0x2A03),
    SERIAL_NUMBER_STRING(0x2A25),
    SERVICE_CHANGED( 0x2A05),
    SOFTWARE_REVISION_STRING(0x2A28),
    SYSTEM_ID(0x2A23),
    WEIGHT(0x2A98),
    WEIGHT_MEASUREMENT(0x2A9D),
    WEIGHT_SCALE_FEATURE(0x2A9E),
    WIND_CHILL(0x2A79);

    private long value;

    private static Map<UUID, GattCharacteristic> characteristics = new HashMap<>();

    static {
        // The map is filled once when the enum is initialised; if two constants ever expand to the
        // same UUID, the later constant in declaration order replaces the earlier one.
        for (GattCharacteristic ch : GattCharacteristic.values()) {
            // Keys are full 128-bit UUIDs, so lookups must pass the expanded form, never a bare
            // 16-bit value.
            characteristics.put(ch.getUUID(), ch);
        }
    }

    /**
     * Creates a GattCharactertistic Enum with an attached int value, which represents the official
     * Gatt Characteristic UUID(16 bit)
     *
     * @param v gatt characteristic UUID
     */
    GattCharacteristic(long v) {
        this.value = v;
    }

    /**
     * This method calculates the full 128 bit characteristic UUID
     * with an offset specified by the Bluetooth Core specification
     *
     * @return Gatt characteristic UUID (128 bit)
     */
    public UUID getUUID() {
        // The 16-bit value is shifted into bits 32-47 of the high half, and 0x1000 fills the low
        // bits. For example 0x2A19 gives high bits 0x00002A1900001000, which is combined with the
        // shared low half from GattUtil.
        return new UUID(value << 32 | 0x1000, GattUtil.leastSigBits);
    }

    /**
     * returns the gatt characteristic which is identified by the given UUID. null is returned
     * if the given UUID is not supported as an official GattCharacteristic
     *
     * @param uuid Gatt characterstic uuid (128bit)
     * @return the matching gatt characteristic; returns null if UUID is not supported as GattCharacteristic
     */
    public static GattCharacteristic getCharacteristicByUUID(UUID uuid) {
        // Returns null for any UUID not listed, including vendor-specific ones, so callers must
        // handle null.
        return characteristics.get(uuid);
    }

    /**
     * description string, to print this GattCharacteristic properly
     *
     * @return string representation of this object
     */
    @Override
    public String toString() {
        // The value is printed in decimal, so 0x2A19 appears as 10777.
        return this.name() + " (" + value + " )";
    }
}
