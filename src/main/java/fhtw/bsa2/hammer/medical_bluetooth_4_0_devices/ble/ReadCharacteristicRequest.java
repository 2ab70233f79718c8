/*
 * Queues one characteristic read; BLEHandler casts the stored objects back to BluetoothGatt and
 * BluetoothGattCharacteristic, so both must be of those types.
 */
package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

import java.util.UUID;

/**
 * Raw object for defining a read characteristic request
 */
public class ReadCharacteristicRequest extends Request {

    private Object gattObject;
    private Object characteristic;


    public ReadCharacteristicRequest(Object characteristic, Object gatt) {
        this.characteristic = characteristic;
        this.gattObject = gatt;
        this.type = RequestType.READ_CHRACTERISTIC;
        // A fresh random UUID per request lets the queue tell requests apart when one finishes.
        this.uuid = UUID.randomUUID();
    }

    public Object getCharacteristicObject() {
        return characteristic;
    }

    public Object getGattObject() {
        return gattObject;
    }
}
