package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

import android.util.Log;

import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattCharacteristic;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds and collects information about the devices
 */
public class DeviceInfo {

    private static final String TAG = "DeviceInfo";
    private String deviceAddress;
    private String deviceName;
    private String manufacturerName;
    private String modelNumber;
    private String systemId;
    private List<GattService> services;
    /**
     * Characteristics grouped by service UUID; a list is created on first add and duplicates are
     * kept.
     */
    private Map<UUID,List<GattCharacteristic>> characteristics;

    /**
     * Creates an empty device info object
     */
    public DeviceInfo() {
        services = new ArrayList<GattService>();
        characteristics = new HashMap<>();
    }


    /**
     * Adds a characteristic to a service
     * @param serviceUUID the uuid of the service
     * @param c the characteristic
     */
    public void addCharacteristicForService(UUID serviceUUID, GattCharacteristic c) {
        //TODO: proper exception handling
        if (serviceUUID == null) {
            // c may itself be null here, and this log line would then throw.
            Log.e(TAG, "Service UUID is NULL, can't add characteristic with id " + c.getUUID());
            return;
        }

        List<GattCharacteristic> chars = characteristics.get(serviceUUID);
        if(chars==null) {
            chars = new ArrayList<GattCharacteristic>();
            characteristics.put(serviceUUID,chars);
        }
        chars.add(c);
    }

    /**
     * Adds a new discovered service
     * @param s GattService object
     */
    public void addService(GattService s) {
        services.add(s);
    }

    /**
     * Returns the services
     * @return the available gatt services
     */
    public List<GattService> getServices() {
        return services;
    }

    /**
     * Returns the characteristic for  specific service
     * @param serviceUUID service uuid
     * @return list with all characteristics in the service
     */
    public List<GattCharacteristic> getCharacteristicsByServiceUUID(UUID serviceUUID) {
        // Returns null, not an empty list, for a service with no recorded characteristics.
        return characteristics.get(serviceUUID);
    }

    /**
     * Returns if the device has a specific service
     * @param service to check
     * @return true, if this device has the service
     */
    public boolean hasService(GattService service) {
        for (GattService s : services) {
            if (s.getUUID().equals(service.getUUID())) return true;
        }
        return false;
    }

    /**
     * Returns if the service has the characteristic
     * @param characteristic to check
     * @return true, if the service has the charcteristic
     */
    public boolean hasCharacteristic(GattCharacteristic characteristic) {
        for (GattService s : services) {
            // a listed service may have no recorded characteristics
            if (characteristics.get(s.getUUID()) == null) continue;
            for (GattCharacteristic c : characteristics.get(s.getUUID())) {
                if (c.getUUID().equals(characteristic.getUUID())) return true;
            }
        }
        return false;
    }


    //implemented getters and setters for the required items

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Device address: ").append(deviceAddress).append("\n");
        builder.append("Device name: ").append(deviceName).append("\n");
        builder.append("System ID: ").append(systemId).append("\n");
        builder.append("Manufacturer name: ").append(manufacturerName).append("\n");
        builder.append("Model number: ").append(modelNumber);

        return builder.toString();
    }
}
