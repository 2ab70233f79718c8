package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.deviceProfiles;

import android.bluetooth.BluetoothGattCharacteristic;

import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattCharacteristic;

/**
 * This interface provides all methods needed to interact with an abstract
 * BLE feature. BLE Features, in the vast majority of cases represent a Gatt
 * Characteristic, whose Value can be read or written, to configure some kind
 * of feature of a remote Gatt server
 *
 */
public interface BLEFeature {

    /**
     * returns the gatt characteristic which this feature originated from
     * @return gatt characteristic
     */
    GattCharacteristic getGattCharacteristicFeature();

    /**
     * sets some kind of properties extracted from a Gatt Characteristic, on the
     * Ble feature
     * @param ch gatt characteristic to be examined
     */
    void setProperties(BluetoothGattCharacteristic ch);

    /**
     * generates a useful string representation of the feature
     * @return feauture descriptive string
     */
    String getFeatureString();
}
