/*
 * Read view of a connection's results; DeviceConnector answers each getter from its BLEHandler,
 * taking feature and measurements from the handler's profile.
 */
package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.deviceProfiles.BLEFeature;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.measurement.Measurement;

import java.util.List;

/**
 * BLE result
 */
public interface Result {

    public DeviceInfo getDeviceInfo();
    public BLEFeature getBleFeature();
    public Measurement getLastMeasurement();
    public List<Measurement> getLastMeasurements();

}
