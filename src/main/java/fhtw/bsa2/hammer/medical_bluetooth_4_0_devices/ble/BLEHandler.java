package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.deviceProfiles.BLEProfile;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattCharacteristic;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattConnectionCallback;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattDescriptor;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattService;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The BLE handler class is the centre of communication
 * It registers itself to the gatt for receiving updates
 * and reacts on new updates and provides the data to the
 * profile
 */
public class BLEHandler extends BluetoothGattCallback implements QueueListener {
    private static final String TAG = "BLEHandler";                     //logging TAG
    private GattConnectionCallback callback;                            //callback interface
    private BLEQueue queue;                                             //queue for actions
    private DeviceInfo deviceInfo;                                      //device information and available services
    private BLEProfile profile;                                         //the profile
    private BluetoothGatt mBluetoothGatt;                               //gatt var

    /**
     * Constructor
     *
     * @param callback callback interface
     * @param devInfo  device information (if available)
     */
    public BLEHandler(GattConnectionCallback callback, DeviceInfo devInfo, BLEProfile profile) {
        this(callback, devInfo);
        this.profile = profile;
    }

    /**
     * Private utility constructor
     *
     * @param callback callback interface
     * @param devInfo  device information (if available)
     */
    private BLEHandler(GattConnectionCallback callback, DeviceInfo devInfo) {
        this.callback = callback;
        this.queue = new BLEQueue(this);
        if (devInfo != null) {
            this.deviceInfo = devInfo;
        } else {
            this.deviceInfo = new DeviceInfo();
        }
    }

    /**
     * Initializes the handler and adds the required default characteristics
     * the get pushed by the BT GATT
     */
    public void init(BluetoothGatt gatt) {
        // Notification requests are queued before the connection is up; they wait idle until
        // onConnectionStateChange starts the queue, and discovery's higher priority makes it run
        // first.
        Map<GattService, List<GattCharacteristic>> map = profile.getCharacteristicsList();

        //iterate through the characteristics and set Notifications
        for (GattService s : map.keySet()) {
            for (GattCharacteristic c : map.get(s)) {
                Log.d("BLEHandler@init", "Add " + c.toString());
                queue.addIdleRequest(new SetCharacteristicNotificationRequest(s.getUUID(), c.getUUID(), gatt, true));
            }
        }
    }

    /**
     * Returns the device information
     *
     * @return the device info
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public BLEProfile getBLEProfile() {
        return profile;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, "OnCharacteristicChanged by " + GattCharacteristic.getCharacteristicByUUID(characteristic.getUuid()));
        profile.addData(GattCharacteristic.getCharacteristicByUUID(characteristic.getUuid()), characteristic.getValue());
        // Every callback below finishes the active request so the queue moves on; a notification
        // answers no request, so the active one keeps waiting for its own callback.
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The lookup may give null for a UUID the app does not know, and the equals calls
            // below would then throw.
            GattCharacteristic gc = GattCharacteristic.getCharacteristicByUUID(c.getUuid());
            Log.d(TAG, "Reading characteristic " + GattCharacteristic.getCharacteristicByUUID(c.getUuid()));

            //differentiate characteristics
            if (gc.equals(GattCharacteristic.SYSTEM_ID)) {
                // System ID bytes are turned into a long and stored as hex text.
                this.deviceInfo.setSystemId(Long.toHexString(GattUtil.retrieveSystemId(c.getValue())));
            } else if (gc.equals(GattCharacteristic.DEVICE_NAME)) {
                this.deviceInfo.setDeviceName(c.getStringValue(0));
            } else if (gc.equals(GattCharacteristic.MANUFACTURER_NAME_STRING)) {
                this.deviceInfo.setManufacturerName(c.getStringValue(0));
            } else if (gc.equals(GattCharacteristic.MODEL_NUMBER_STRING)) {
                this.deviceInfo.setModelNumber(c.getStringValue(0));
            } else if (gc.equals(GattCharacteristic.DATE_TIME)) {
                Log.d(TAG, "Date: " + c.getStringValue(0));
            } else {
                //its a feature
                if (profile.getBLEFeature() != null) {
                    if (gc.equals(profile.getBLEFeature().getGattCharacteristicFeature())) {
                        profile.setFeatureProperties(c);                                                            //send the feature property to the profile
                        Log.d(TAG, "==" + gc.name() + "==");
                        Log.d(TAG, profile.getBLEFeature().getFeatureString());
                    }
                } else {
                    Log.d(TAG, "Value for  " + gc.toString() + " :" + c.getStringValue(0));
                }
            }
        } else {
            Log.e(TAG, "Reading characteristic not successful");
        }

        // set next request
        queue.setActiveRequestFinished();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d(TAG, "OnCharacteristicWrite for " + characteristic.getUuid() + ", status: " + status);
        queue.setActiveRequestFinished();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.i(TAG, "Connected to GATT server.");
            // Kept so that setNotificationForCharacteristic can look up services on the connected
            // gatt.
            mBluetoothGatt = gatt;
            // Discovery is queued before start so that it runs first; the notification requests
            // from init need the discovered services.
            queue.addIdleRequest(new DiscoverServicesRequest(gatt));
            queue.start();
            // The connector does nothing on open; only closing updates the view.
            callback.onConnectionOpened();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.i(TAG, "Disconnected from GATT server.");
            callback.onConnectionClosed();
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        queue.setActiveRequestFinished();
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Log.d(TAG, "On descriptor write for " + descriptor.getUuid());
        queue.setActiveRequestFinished();
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        queue.setActiveRequestFinished();
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        queue.setActiveRequestFinished();
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        for (BluetoothGattService service : gatt.getServices()) {
            GattService gs = GattService.getGattServiceByUUID(service.getUuid());
            // Only services and characteristics known to the app are recorded
            if (gs == null) continue;
            deviceInfo.addService(gs);

            for (BluetoothGattCharacteristic cr : service.getCharacteristics()) {
                GattCharacteristic gc = GattCharacteristic.getCharacteristicByUUID(cr.getUuid());
                if (gc != null) deviceInfo.addCharacteristicForService(gs.getUUID(), gc);
            }

            //read specific characteristic of the weight scale
            if (service.getUuid().equals(GattService.WEIGHT_SCALE.getUUID())) {
                for (BluetoothGattCharacteristic cr : service.getCharacteristics()) {
                    GattCharacteristic gc = GattCharacteristic.getCharacteristicByUUID(cr.getUuid());
                    if (gc == GattCharacteristic.WEIGHT_SCALE_FEATURE) {
                        //put the feature reading on the queue
                        queue.addIdleRequest(new ReadCharacteristicRequest(cr, gatt));
                    }
                }
            }

            //read specific characteristic of the blood pressure scale
            if (service.getUuid().equals(GattService.BLOOD_PRESSURE.getUUID())) {
                Log.d(TAG, "Characteristics for Blood Pressure service");
                for (BluetoothGattCharacteristic cr : service.getCharacteristics()) {
                    GattCharacteristic gc = GattCharacteristic.getCharacteristicByUUID(cr.getUuid());
                    Log.d(TAG, "Characteristic UUID: " + (gc != null ? gc.toString() : cr.getUuid()));
                    //skip characteristics unknown to the app
                    if (gc == null) continue;
                    if (gc.equals(GattCharacteristic.BLOOD_PRESSURE_FEATURE)) {
                        //put the feature reading on the queue
                        queue.addIdleRequest(new ReadCharacteristicRequest(cr, gatt));
                    } else if (gc.equals(GattCharacteristic.DATE_TIME)) {
                        queue.addIdleRequest(new ReadCharacteristicRequest(cr, gatt));
                    }
                }
            }

            //read information from the device
            if (service.getUuid().equals(GattService.DEVICE_INFORMATION.getUUID())) {
                Log.d(TAG, "Characteristics for Device Information service");
                for (BluetoothGattCharacteristic cr : service.getCharacteristics()) {
                    GattCharacteristic gc = GattCharacteristic.getCharacteristicByUUID(cr.getUuid());
                    Log.d(TAG, "Characteristic UUID: " + (gc != null ? gc.toString() : cr.getUuid()));
                    //skip characteristics unknown to the app
                    if (gc == null) continue;
                    if (gc.equals(GattCharacteristic.MODEL_NUMBER_STRING)) {
                        //put the feature reading on the queue
                        queue.addIdleRequest(new ReadCharacteristicRequest(cr, gatt));
                    } else if (gc.equals(GattCharacteristic.SYSTEM_ID)) {
                        //put the feature reading on the queue
                        queue.addIdleRequest(new ReadCharacteristicRequest(cr, gatt));
                    } else if (gc.equals(GattCharacteristic.MANUFACTURER_NAME_STRING)) {
                        queue.addIdleRequest(new ReadCharacteristicRequest(cr, gatt));
                    } else if (gc.equals(GattCharacteristic.DEVICE_NAME)) {
                        queue.addIdleRequest(new ReadCharacteristicRequest(cr, gatt));
                    }
                }
            }
        }

        // Finishes the discovery request; the reads queued above then run one at a time.
        queue.setActiveRequestFinished();
    }


    /**
     * Sets notifications for a BLE Service's Characteristic, using the supplied
     * UUIDs to find it.
     *
     * @param serviceUuid
     * @param characteristicUuid
     * @param enable
     * @return true, if the operation was successful, false otherwise
     */
    private boolean setNotificationForCharacteristic(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid, boolean enable) {
        // An unknown service or characteristic finishes the request here, because no descriptor
        // write will happen and so no callback would come to advance the queue.
        if (mBluetoothGatt.getService(serviceUuid) == null
                || mBluetoothGatt.getService(serviceUuid).getCharacteristic(characteristicUuid) == null) {
            Log.e(TAG, "No service with UUID " + serviceUuid + " and characteristic " + characteristicUuid + " found");
            queue.setActiveRequestFinished();
            return false;
        }

        // Set notification on Android's side first
        BluetoothGattCharacteristic characteristic = mBluetoothGatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
        // This only enables local delivery of notifications; the peripheral also needs the CCC
        // descriptor written below.
        gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(GattDescriptor.CLIENT_CHARACTERISTIC_CONFIGURATION.getUUID());

        // Then write to peripheral
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // If the write cannot start, no onDescriptorWrite comes, so the request is finished here.
        if (!gatt.writeDescriptor(descriptor)) {
            queue.setActiveRequestFinished();
            return false;
        }
        return true;
    }

    /**
     * Each request type is checked separately; a type with no branch here, such as
     * WRITE_CHARACTERISTIC, leaves the request active with no callback to finish it.
     */
    @Override
    public void invokeNextRequest(Request r) {
        //RequestType WRITE_DESCRIPTOR  ==> CHARACTERISTIC NOTIFICATION
        if (r.getRequestType().equals(RequestType.WRITE_DESCRIPTOR)) {
            Log.i(TAG, "Invoking SET NOTIFICATION CHARACTERISTIC request");
            SetCharacteristicNotificationRequest charNotReq = (SetCharacteristicNotificationRequest) r;
            BluetoothGatt gatt = (BluetoothGatt) charNotReq.getGattObject();
            setNotificationForCharacteristic(gatt, charNotReq.getServiceUUID(), charNotReq.getCharacteristicUUID(), charNotReq.getEnable());
        }

        //RequestType READ_CHRACTERISTIC  ==> READ CHARACTERISTIC
        if (r.getRequestType().equals(RequestType.READ_CHRACTERISTIC)) {
            Log.i(TAG, "Invoking READ CHARACTERISTIC request");
            ReadCharacteristicRequest readCharReq = (ReadCharacteristicRequest) r;
            BluetoothGatt gatt = (BluetoothGatt) readCharReq.getGattObject();
            BluetoothGattCharacteristic ch = (BluetoothGattCharacteristic) readCharReq.getCharacteristicObject();
            // If the read cannot start, no callback comes, so the request is finished here.
            if (!gatt.readCharacteristic(ch)) queue.setActiveRequestFinished();
        }


        //RequestType DISCOVER SERVICES  ==> DISCOVER
        if (r.getRequestType().equals(RequestType.DISCOVER_SERVICES)) {
            Log.i(TAG, "Invoking SERVICE DISCOVERY request:");
            BluetoothGatt gatt = (BluetoothGatt) ((DiscoverServicesRequest) r).getGattObject();
            // As with a read, a discovery that cannot start finishes its request here.
            if (!gatt.discoverServices()) queue.setActiveRequestFinished();
        }
    }
}
