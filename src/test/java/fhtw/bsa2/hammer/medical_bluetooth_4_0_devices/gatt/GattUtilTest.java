/*
 * Unit tests for GattUtil's decoders: 16-bit SFLOAT values, the system id and timestamp byte
 * layouts, the value format taken from a Characteristic Presentation Format descriptor, flag bits
 * and byte printing.
 */
package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

public class GattUtilTest {

    @Test
    public void readsSfloats() {
        // The upper 4 bits are a signed exponent and the lower 12 a signed mantissa: 0xF072 is 114
        // × 10^-1 = 11.4, 0x2005 is 5 × 10^2 = 500, and 0x0FFE is mantissa -2 with exponent 0.
        assertEquals(11.4, GattUtil.read_sfloat(0xF072), 1e-5);
        assertEquals(500, GattUtil.read_sfloat(0x2005), 0);
        assertEquals(-2, GattUtil.read_sfloat(0x0FFE), 0);
        // a reserved value gives its own code (here NaN)
        assertEquals(0x7FF, GattUtil.read_sfloat(0x07FF), 0);
        // the same mantissa with another exponent is a real value
        assertEquals(204.7, GattUtil.read_sfloat(0xF7FF), 1e-4);
    }

    @Test
    public void decodesSystemIdAndTimestamp() {
        // Bytes are taken least significant first: the leading 01 becomes the lowest byte and the
        // trailing 00 the highest.
        assertEquals(0x00FFFE0504030201L, GattUtil.retrieveSystemId(
                new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, (byte) 0xFE, (byte) 0xFF, 0x00}));
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 12, 9, 30, 15).getTimeInMillis(),
                GattUtil.retrieveTimestamp(new byte[]{(byte) 0xEA, 0x07, 12, 12, 9, 30, 15}));
    }

    @Test
    public void takesTheValueFormatFromThePresentationFormat() {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ, 0);
        // Without a presentation format descriptor the result is 0.
        assertEquals(0, GattUtil.getValueFormat(ch));

        BluetoothGattDescriptor format = new BluetoothGattDescriptor(GattDescriptor.CHARACTERISTIC_PRESENTATION_FORMAT.getUUID(), 0);
        // The first byte is the format code; 0x06 stands for unsigned 16-bit in the GATT format
        // table and maps to Android's FORMAT_UINT16.
        format.setValue(new byte[]{0x06, 0x00, 0x00, 0x27, 0x01, 0x00, 0x00});
        ch.addDescriptor(format);
        assertEquals(BluetoothGattCharacteristic.FORMAT_UINT16, GattUtil.getValueFormat(ch));
    }

    @Test
    public void readsBitsAndPrintsBytes() {
        assertTrue(GattUtil.isBitSet((byte) 0x05, 2));
        assertFalse(GattUtil.isBitSet((byte) 0x05, 1));
        // Bit 7 of a negative byte still reads as set.
        assertTrue(GattUtil.isBitSet((byte) 0x80, 7));
        // Each byte is printed as a signed decimal followed by a comma, including a trailing comma
        // after the last.
        assertEquals("-1,16,", GattUtil.dataToString(new byte[]{-1, 16}));
    }
}
