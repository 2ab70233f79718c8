package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import java.util.Calendar;

/**
 * This class provides basic utility methods like  read the value format of a notification/indication,
 * based on the properties of the characteristic of the BluetoothGattCharacteristic instance
 * and some other kind of utility methods
 *
 */
public class GattUtil {
    private static final String TAG = "GattUtil";
    /**
     * The fixed low 64 bits shared by every UUID built from a 16-bit value in the gatt enums.
     */
    public static final long leastSigBits = 0x800000805F9B34FBL;

    /**
     * This Enum holds some values, which are reserved by the GATT spec. They are achieved
     * by checking which byte format is used and and and processing the float value with the
     * rest of the given byte array
     */
    private enum ReservedValue {
        MDER_S_POSITIVE_INFINITY(0x7FE),
        MDER_S_NaN(0x7FF),
        MDER_S_NRes(0x800),
        MDER_S_RESERVED_VALUE(0x801),
        MDER_S_NEGATIVE_INFINITY(0x802);

        /**
         * Compared against the 12-bit mantissa field of an SFLOAT, so the values stay within
         * 0x000-0xFFF.
         */
        private int value;

        ReservedValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * returns the reserved value corrsepeonding to the given
         * byte array value
         *
         * @param v decimal value
         * @return gatt reserved value
         */
        public static ReservedValue getByValue(int v) {
            for (ReservedValue r : ReservedValue.values())
                if (r.value == v) {
                    return r;
                }
            // Null is returned for any value outside the reserved set.
            return null;
        }
    }

    /**
     * first S field value (reserved a section for some GATT spec values)
     */
    public static ReservedValue FIRST_S_RESERVED_VALUE = ReservedValue.MDER_S_POSITIVE_INFINITY;

    /**
     * looks at the presentation format descriptor, and extracts the value format information
     * of supplied bluetooth gatt characteristic
     *
     * @param ch bluetooth gatt characteristic to get value_format from
     * @return format value of supplied notification
     */
    public static int getValueFormat(BluetoothGattCharacteristic ch) {
        // The GATT format type is the first byte of the Characteristic Presentation Format
        // descriptor's value, known once that descriptor has been read.
        BluetoothGattDescriptor d = ch.getDescriptor(GattDescriptor.CHARACTERISTIC_PRESENTATION_FORMAT.getUUID());
        int format = d == null || d.getValue() == null ? 0 : d.getValue()[0];
        if (format == 0x17) return BluetoothGattCharacteristic.FORMAT_FLOAT;
        if (format == 0x16) return BluetoothGattCharacteristic.FORMAT_SFLOAT;
        if (format == 0x0E) return BluetoothGattCharacteristic.FORMAT_SINT16;
        if (format == 0x10) return BluetoothGattCharacteristic.FORMAT_SINT32;
        if (format == 0x0C) return BluetoothGattCharacteristic.FORMAT_SINT8;
        if (format == 0x06) return BluetoothGattCharacteristic.FORMAT_UINT16;
        if (format == 0x08) return BluetoothGattCharacteristic.FORMAT_UINT32;
        if (format == 0x04) return BluetoothGattCharacteristic.FORMAT_UINT8;
        // Zero means no known format was found, so callers must check for it.
        return 0;
    }

    /**
     * converts the supplied byte array into an unsigned long
     *
     * @param data little endian format
     * @return system id
     */
    public static long retrieveSystemId(byte[] data) {
        // A wrong length is only logged; the bytes are still combined. Inputs longer than 8 bytes
        // shift past bit 63 and wrap, because Java masks long shift counts to 6 bits.
        if (data.length != 8) {
            Log.e(TAG, "Data length is " + data.length + ". Shoud be 8.");
        }
        long sysId = 0;
        for (int i = 0; i < data.length; i++) {
            // Little-endian: byte i lands at bits 8*i. Masking first keeps negative bytes from
            // sign-extending, e.g. {0x01, 0xFF} gives 0xFF01.
            sysId += (GattUtil.toUnsigned(data[i])) << (8 * i);
        }
        return sysId;
    }

    /**
     * converts a GATT Date Time value (year as little endian unsigned 16 bit value, then
     * month, day, hours, minutes and seconds, a byte each) into a timestamp, read as local time
     *
     * @param data date time value
     * @return milliseconds since the epoch
     */
    public static long retrieveTimestamp(byte[] data) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar counts the months from 0
        calendar.set((int) (toUnsigned(data[0]) | toUnsigned(data[1]) << 8), data[2] - 1, data[3],
                data[4], data[5], data[6]);
        return calendar.getTimeInMillis();
    }

    /**
     * converts the given data from the specified byte format-size to
     * a double value, according to the specifications of SFLOAT on the
     * GATT specification
     *
     * @param data integer with supplied float props
     * @return converted double value represented by supplied float value
     */
    public static double read_sfloat(int data) {

        /*
        mantiassa = bits 11 - 0
        exponent = bits 15 - 12
        */
        int mantissa = data & 0xFFF;
        // An arithmetic shift; the callers are expected to pass only the low 16 bits, or the
        // exponent will carry extra sign bits.
        int expoent = data >> 12;
        // A 4-bit two's complement exponent: 0x8-0xF map to -8..-1, e.g. 0xE becomes -2.
        expoent = expoent >= 0x08 ? -((0x0F + 1) - expoent) : expoent;
        float output = 0.0f;


        // With exponent 0, mantissas 0x7FE-0x802 are reserved markers, so the marker code itself
        // is returned as a number rather than a real value.
        if (expoent == 0 && mantissa >= FIRST_S_RESERVED_VALUE.getValue() && mantissa <= ReservedValue.MDER_S_NEGATIVE_INFINITY.getValue()) {
            output = ReservedValue.getByValue(mantissa).getValue();
        } else {
            //check mantissa 2's complement
            mantissa = mantissa >= 0x800 ? -((0xFFF + 1) - mantissa) : mantissa;
            double magnitude = Math.pow(10f, expoent);
            // Example: 0xF072 has exponent -1 and mantissa 114, which gives 11.4. The float cast
            // loses precision before widening back to double.
            output = (float) (mantissa * magnitude);
        }
        return output;
    }

    /**
     * generates a String, which represents the supplied data in a more human readable form
     *
     * @param data byte[], whyich has to be converted to a String
     * @return byte array data as descriptive String
     */
    public static String dataToString(byte[] data) {
        StringBuilder strB = new StringBuilder();
        // Every byte is printed as a signed decimal with a trailing comma, e.g. {-1,16} gives
        // "-1,16,".
        for (Byte b : data) {
            strB.append(b).append(",");
        }
        return strB.toString();
    }

    /**
     * converts the byte value to an unsigned long, for example if
     * the byte value is printed out as a hex value then the sign is not part of the conversion
     *
     * @param b value to be unsigned
     * @return unsgined long value of supplied byte
     */
    private static long toUnsigned(byte b) {
        // Keeps only the low 8 bits, so a byte of -1 becomes 255.
        return (b & 0xFF);
    }

    /**
     * checks if the bit within a byte at the specified position is set or not
     *
     * @param b   byte to be checked
     * @param bit position of the bit to be checked
     * @return true if the bit is set
     */
    public static boolean isBitSet(byte b, int bit) {
        // Bit 0 is the least significant bit. Positions above 7 read copies of the sign bit after
        // the byte is sign-extended.
        byte n = (byte) ((b >> bit) & 1);
        if (n == 1) {
            return true;
        } else {
            return false;
        }
    }
}
