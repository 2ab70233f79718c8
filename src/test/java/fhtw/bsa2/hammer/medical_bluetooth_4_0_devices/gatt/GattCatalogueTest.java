/*
 * Checks the GATT catalogue enums. Each 16-bit assigned number must be expanded into the Bluetooth
 * base UUID. Looking up a UUID must return the matching constant, or null when no constant has
 * that UUID.
 */
package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.UUID;

public class GattCatalogueTest {

    @Test
    public void assignedNumbersExpandToFullUUIDs() {
        assertEquals(UUID.fromString("00001810-0000-1000-8000-00805f9b34fb"), GattService.BLOOD_PRESSURE.getUUID());
        assertEquals(UUID.fromString("00002a7e-0000-1000-8000-00805f9b34fb"), GattCharacteristic.AEROBIC_HEART_RATE_LOWER_LIMIT.getUUID());
        assertEquals(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), GattDescriptor.CLIENT_CHARACTERISTIC_CONFIGURATION.getUUID());
    }

    @Test
    public void lookupByUUIDFindsEveryConstantAndNullForAnUnknownOne() {
        // Round-trips every constant, so two constants sharing a UUID would make one lookup return
        // the other and fail.
        for (GattService s : GattService.values()) assertEquals(s, GattService.getGattServiceByUUID(s.getUUID()));
        for (GattCharacteristic c : GattCharacteristic.values()) {
            assertEquals(c, GattCharacteristic.getCharacteristicByUUID(c.getUUID()));
        }
        UUID unknown = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
        assertNull(GattService.getGattServiceByUUID(unknown));
        assertNull(GattCharacteristic.getCharacteristicByUUID(unknown));
    }
}
