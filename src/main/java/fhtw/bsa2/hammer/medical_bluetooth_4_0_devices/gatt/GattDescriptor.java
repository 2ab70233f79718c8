package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt;

import java.util.UUID;

/**
 * This enum lists the supported Bluetooth Gatt descriptors, which
 * are backed by an int, used for the resolving of GATT descriptor UUID's
 *
 */
public enum GattDescriptor {

    /**
     * a user supplied description can be added additionally to the characteristic
     */
    CHARACTERISTIC_USER_DESCRIPTION(0x2901),
    /**
     * needed if the GattCharacteristic supports notifications and indications
     */
    CLIENT_CHARACTERISTIC_CONFIGURATION(0x2902),
    /**
     * the format of the characteristic's value, in its first byte
     */
    CHARACTERISTIC_PRESENTATION_FORMAT(0x2904);

    /**
     * backed descriptor UUID value
     */
    private long value;

    /**
     * Creates a GattDescriptor Enum with an attached int value, which represents the official
     * Gatt Descriptor UUID (16 bit)
     *
     * @param v gatt descriptor UUID
     */
    GattDescriptor(long v) {
        this.value = v;
    }

    /**
     * returns the UUID of the Gatt Descriptor - 16-Bit connected to the full 128Bit UUID
     *
     * @return Gatt Descriptor UUID 128 bit
     */
    public UUID getUUID() {
        // The same 16-to-128-bit expansion as the characteristics and services; 0x2902 becomes
        // high bits 0x0000290200001000.
        return new UUID(value << 32 | 0x1000, GattUtil.leastSigBits);
    }
}
