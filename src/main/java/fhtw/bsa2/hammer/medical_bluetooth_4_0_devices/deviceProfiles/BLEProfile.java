package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.deviceProfiles;

import android.bluetooth.BluetoothGattCharacteristic;

import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattCharacteristic;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattService;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.measurement.Measurement;

import java.util.List;
import java.util.Map;

/**
 * This interface provides all needed functionality to perform
 * high level operations with a remote BLE device. Implementations
 * of this interface delegate Gatt characteristic and service read/write/subscribe requests to the
 * BluetoothGatt and are informed by the generated callbachs.
 *
 */
public interface BLEProfile {

    /**
     * returns an overview of all LE Profile characteristics supported by this device
     *
     * @return characteristic list
     */
    Map<GattService, List<GattCharacteristic>> getCharacteristicsList();


    /**
     * configures the supplied characteristic to enable or disable the sending of Notifications
     *
     * @param ch gatt characteristic
     */
    void setFeatureProperties(BluetoothGattCharacteristic ch);

    /**
     * Get the common ble feature of this ble device
     *
     * @return ble feature
     */
    BLEFeature getBLEFeature();

    /**
     * adds supplied data as a measurement value to an intermediate storage, which provides the latest
     * measurement upon request
     *
     * @param characteristic the characterisic holding the measurement value
     * @param data           byte [] measurement data
     */
    void addData(GattCharacteristic characteristic, byte[] data);


    /**
     * returns the latest Measurement instance held by the intermediate measurement storage
     *
     * @return latest Measurement
     */
    Measurement getLastMeasurement();


    /**
     * returns a list of Measurement instances, which are measured during a upload procedure or
     * started by the user
     *
     * @return list of Measurement
     */
    List<Measurement> getMeasurments();
}
