package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.deviceProfiles.BLEFeature;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.deviceProfiles.BLEProfile;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattConnectionCallback;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.measurement.Measurement;

import java.util.List;

/**
 * This class is generating an app specific view of the specific device. It holds the activity which has to get
 * present at construct.
 * The class needs the android bluetooth adapter for communication and creates the handler to send the gatt object towards the handler
 */
public abstract class DeviceConnector implements GattConnectionCallback, Result {

    private static final String TAG = "DeviceConnector";        //tag for logging
    private final Activity mActivity;                           //the activity
    private BLEHandler mBleHandler;                             //the BLE handler
    private BluetoothAdapter mBluetoothAdapter;                 //needed to create the device
    private BluetoothDevice mBluetoothDevice;                   //mBluetoothDevice
    private BluetoothGatt mBluetoothGatt;                       //gatt element of the device
    private DeviceInfo mDeviceInfo;                             //the device information elements


    /**
     * Creates an instance of a device connector
     *
     * @param activity the activity
     * @param adapter  the adapter
     */
    public DeviceConnector(Activity activity, BluetoothAdapter adapter) {
        mActivity = activity;
        mBluetoothAdapter = adapter;
    }


    /**
     * Connects to a device based on the address
     *
     * @param deviceAddress the remote hardware address
     * @return true, if the connection was initiated
     */
    public boolean connect(BLEProfile bleProfile, final String deviceAddress) {
        if (mBluetoothAdapter == null || deviceAddress == null)
            return false;

        // A new DeviceInfo per connect; the handler built below shares it and fills it from reads.
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setDeviceAddress(deviceAddress);

        if (mBluetoothGatt != null) {
            // Reconnecting to the same address reuses the existing gatt and keeps the old handler,
            // profile and DeviceInfo.
            if (mBluetoothGatt.getDevice().getAddress().equals(mDeviceInfo.getDeviceAddress())) {
                return mBluetoothGatt.connect();
            }
            // Another device: the old gatt is closed, which releases its client and callbacks.
            mBluetoothGatt.close();
        }

        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceInfo.getDeviceAddress());

        if (mBluetoothDevice == null) {
            return false;
        }

        // Creates a handler and the gatt object
        mBleHandler = new BLEHandler(this, mDeviceInfo, bleProfile);

        if (mBleHandler != null) {
            // Auto-connect is true, so the link may come up later; the application context keeps
            // the activity from being held by the gatt.
            mBluetoothGatt = mBluetoothDevice.connectGatt(mActivity.getApplication().getApplicationContext(), true, mBleHandler);
            // Runs right after connectGatt; it only queues requests, which wait until the
            // connection callback starts the queue.
            mBleHandler.init(mBluetoothGatt);
            return true;
        }
        return false;
    }

    /**
     * Returns the device information
     *
     * @return instance of device information
     */
    @Override
    public DeviceInfo getDeviceInfo() {
        // Throws if connect has not yet built a handler.
        return mBleHandler.getDeviceInfo();
    }

    @Override
    public BLEFeature getBleFeature() {
        return mBleHandler.getBLEProfile().getBLEFeature();
    }

    @Override
    public Measurement getLastMeasurement() {
        return mBleHandler.getBLEProfile().getLastMeasurement();
    }

    @Override
    public List<Measurement> getLastMeasurements() {
        return mBleHandler.getBLEProfile().getMeasurments();
    }

    @Override
    public void onConnectionClosed() {
        // Disconnect is the only event that refreshes the view; data arriving earlier does not
        // notify the UI.
        updateView();
    }

    @Override
    public void onConnectionOpened() {

    }

    /**
     * Method which is called from updateview, to update the
     * application view
     */
    public abstract void onNewDataAvailable();

    /**
     * Helper function to notify the view on the UI thread
     */
    private void updateView() {
        // Gatt callbacks come on a binder thread, so the UI update is posted to the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onNewDataAvailable();
            }
        });
    }

}
