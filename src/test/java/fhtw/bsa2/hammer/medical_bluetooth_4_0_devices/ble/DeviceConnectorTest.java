/*
 * Drives DeviceConnector end to end against Robolectric's Bluetooth shadows, using the blood
 * pressure profile and the device-playing helpers of BloodPressureExample. Each test connects
 * first and takes the gatt that connect opened. It then plays the device: it adds discoverable
 * services and fires the connection, indications, read answers or a disconnection through that
 * gatt's callback. The checks cover which gatt is opened or closed, what discovery records as
 * device information, that the request queue moves past a refused read and is not advanced by an
 * indication, that feature and measurement data reach the profile, and that disconnecting
 * refreshes the view once.
 */
package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

import static fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.example.BloodPressureExample.ADDRESS;
import static fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.example.BloodPressureExample.characteristic;
import static fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.example.BloodPressureExample.gatt;
import static fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.example.BloodPressureExample.indicate;
import static fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.example.BloodPressureExample.indicated;
import static fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.example.BloodPressureExample.playMonitor;
import static fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.example.BloodPressureExample.service;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.example.BloodPressureExample.BloodPressureProfile;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattCharacteristic;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattDescriptor;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattService;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.measurement.SIUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceConnectorTest {
    /**
     * Shorthand for the readable property; a characteristic built with 0 instead cannot be read,
     * which the refused-read test relies on.
     */
    private static final int READ = BluetoothGattCharacteristic.PROPERTY_READ;
    private Activity activity;
    private BloodPressureProfile profile;
    private Connector connector;

    /** An app's connector that counts the view updates */
    static class Connector extends DeviceConnector {
        /**
         * Number of onNewDataAvailable calls, checked by the disconnect test.
         */
        int updates;

        Connector(Activity activity, BluetoothAdapter adapter) {
            super(activity, adapter);
        }

        @Override
        public void onNewDataAvailable() {
            updates++;
        }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through its lifecycle, so the connector gets a running
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        profile = new BloodPressureProfile();
        // The helpers find the remote device and its gatts through Robolectric's default adapter,
        // so the connector must use that same adapter for gatt(ADDRESS) to find what it opened.
        connector = new Connector(activity, BluetoothAdapter.getDefaultAdapter());
    }

    @Test
    public void connectOpensOneGattWithTheHandler() {
        assertTrue(connector.connect(profile, ADDRESS));
        BluetoothGatt gatt = gatt(ADDRESS);
        // The gatt's callback is the library's BLEHandler, so every callback the helpers fire on
        // this gatt reaches the connector's handling.
        assertTrue(shadowOf(gatt).getGattCallback() instanceof BLEHandler);

        // A second connect to the same address still returns true but opens no second gatt: the
        // device's gatt count stays 1.
        assertTrue(connector.connect(profile, ADDRESS));
        assertEquals(1, shadowOf(gatt.getDevice()).getBluetoothGatts().size());

        // another device: the first gatt is released
        assertTrue(connector.connect(profile, "00:11:22:33:AA:CC"));
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void connectWithoutAddressOrAdapterFails() {
        // Both cases return false: a null address, and a connector built without an adapter.
        assertFalse(connector.connect(profile, null));
        assertFalse(new Connector(activity, null).connect(profile, ADDRESS));
    }

    @Test
    public void discoveryRecordsListedServicesAndReadsDeviceInformation() {
        connector.connect(profile, ADDRESS);
        BluetoothGatt gatt = gatt(ADDRESS);
        // besides the monitor: a vendor service, the Current Time and Weight Scale services, and
        // characteristics that the library does not list
        UUID vendor = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
        // Neither GattService nor GattCharacteristic has a constant for the vendor UUID (their
        // lookups return null for it), so this service and the vendor characteristics have no
        // catalogue entry to be recorded under.
        shadowOf(gatt).addDiscoverableService(service(vendor, characteristic(vendor, READ, new byte[]{1})));
        shadowOf(gatt).addDiscoverableService(service(GattService.CURRENT_TIME.getUUID(),
                characteristic(UUID.fromString("00002a2b-0000-1000-8000-00805f9b34fb"), READ, new byte[10])));
        // Weight Scale is not in the profile's list, yet hasCharacteristic below finds its
        // feature: known characteristics of a discovered service are recorded even when the
        // profile does not ask for them.
        shadowOf(gatt).addDiscoverableService(service(GattService.WEIGHT_SCALE.getUUID(), characteristic(vendor, READ, null),
                characteristic(GattCharacteristic.WEIGHT_SCALE_FEATURE.getUUID(), READ, new byte[4])));
        playMonitor(gatt, characteristic(UUID.fromString("00002a52-0000-1000-8000-00805f9b34fb"), READ, null));

        DeviceInfo info = connector.getDeviceInfo();
        assertEquals("Acme Medical", info.getManufacturerName());
        assertEquals("BP-100", info.getModelNumber());
        // The eight system id bytes are read least significant first, giving 0x00FFFE0504030201;
        // printed as hex, the zero top byte drops out, which leaves fourteen digits.
        assertEquals("fffe0504030201", info.getSystemId());
        assertTrue(info.toString().contains("Model number: BP-100"));
        assertTrue(info.hasService(GattService.BLOOD_PRESSURE));
        assertFalse(info.hasService(GattService.HEART_RATE));
        assertTrue(info.hasCharacteristic(GattCharacteristic.WEIGHT_SCALE_FEATURE));
        assertFalse(info.hasCharacteristic(GattCharacteristic.HEART_RATE_MEASUREMENT));
        // The Blood Pressure service holds three characteristics, but the extra one is not in the
        // catalogue, so only the measurement and the feature are recorded: 2.
        assertEquals(2, info.getCharacteristicsByServiceUUID(GattService.BLOOD_PRESSURE.getUUID()).size());
    }

    @Test
    public void aReadThatCannotStartDoesNotStallTheQueue() {
        connector.connect(profile, ADDRESS);
        BluetoothGatt gatt = gatt(ADDRESS);
        // the stack refuses the first read: the manufacturer name is not readable
        shadowOf(gatt).addDiscoverableService(service(GattService.DEVICE_INFORMATION.getUUID(),
                characteristic(GattCharacteristic.MANUFACTURER_NAME_STRING.getUUID(), 0, "Acme Medical".getBytes()),
                characteristic(GattCharacteristic.MODEL_NUMBER_STRING.getUUID(), READ, "BP-100".getBytes())));
        // The connection makes the connector discover services and queue the device information
        // reads; the manufacturer read cannot start because its properties are 0.
        shadowOf(gatt).notifyConnection(ADDRESS);

        // The model number can only arrive if the refused read did not leave the queue waiting for
        // an answer that never comes.
        assertEquals("BP-100", connector.getDeviceInfo().getModelNumber());
    }

    @Test
    public void anIndicationDoesNotFinishTheReadInFlight() {
        connector.connect(profile, ADDRESS);
        BluetoothGatt gatt = gatt(ADDRESS);
        // the manufacturer name has no value yet: its read starts and waits for its answer
        BluetoothGattCharacteristic manufacturer = characteristic(GattCharacteristic.MANUFACTURER_NAME_STRING.getUUID(), READ, null);
        shadowOf(gatt).addDiscoverableService(service(GattService.DEVICE_INFORMATION.getUUID(), manufacturer,
                characteristic(GattCharacteristic.MODEL_NUMBER_STRING.getUUID(), READ, "BP-100".getBytes())));
        shadowOf(gatt).notifyConnection(ADDRESS);

        // The indicated characteristic is a fresh one, not part of the gatt; its change arrives
        // while the manufacturer read is active and must not count as that read's finish, so the
        // model number read has not run yet.
        indicate(gatt, indicated(GattCharacteristic.BLOOD_PRESSURE_MEASUREMENT), new byte[]{0x00, 0x78, 0x00, 0x50, 0x00, 0x5D, 0x00});
        assertNull(connector.getDeviceInfo().getModelNumber());

        manufacturer.setValue("Acme Medical".getBytes());
        // Delivering the read answer finishes the active read: the manufacturer name is stored and
        // the queue moves on, so the model number read then completes as well.
        shadowOf(gatt).getGattCallback().onCharacteristicRead(gatt, manufacturer, BluetoothGatt.GATT_SUCCESS);
        assertEquals("Acme Medical", connector.getDeviceInfo().getManufacturerName());
        assertEquals("BP-100", connector.getDeviceInfo().getModelNumber());
    }

    @Test
    public void featureReadReachesTheProfile() {
        connector.connect(profile, ADDRESS);
        // playMonitor serves the feature bytes 0x05 0x00, which are read as the 16-bit flags
        // 0x0005: bits 0 and 2 are set, giving the two feature names below.
        playMonitor(gatt(ADDRESS));

        // The connector hands back the profile's own feature object.
        assertSame(profile.getBLEFeature(), connector.getBleFeature());
        assertEquals("Supported: body movement detection; irregular pulse detection;",
                connector.getBleFeature().getFeatureString());
    }

    @Test
    public void indicatedMeasurementsReachTheProfile() {
        connector.connect(profile, ADDRESS);
        BluetoothGatt gatt = gatt(ADDRESS);
        BluetoothGattCharacteristic measurement = playMonitor(gatt);
        BluetoothGattDescriptor ccc = measurement.getDescriptor(GattDescriptor.CLIENT_CHARACTERISTIC_CONFIGURATION.getUUID());
        // The measurement has the indicate property, so subscribing writes ENABLE_INDICATION_VALUE
        // into its Client Characteristic Configuration descriptor; the shadow's last written bytes
        // show that the same value went to the device.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, ccc.getValue());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());

        indicate(gatt, measurement, new byte[]{0x00, 0x78, 0x00, 0x50, 0x00, 0x5D, 0x00});
        // The first flags byte is 0, so it carries pressures only. Flags 0x04 set bit 2, so the
        // pulse rate follows the flags and three pressures at offset 7, and 0x48 0x00 is 72. Its
        // systolic value 0x76 is 118 mmHg, stored in pascal.
        indicate(gatt, measurement, new byte[]{0x04, 0x76, 0x00, 0x4F, 0x00, 0x5B, 0x00, 0x48, 0x00});

        // Both indications are kept, and getLastMeasurement returns the second.
        assertEquals(2, connector.getLastMeasurements().size());
        assertEquals(SIUnit.mmHg2Pa(118), connector.getLastMeasurement().getMeasurementValueByName("systolic").getValue(), 0.01f);
        assertEquals(72f, connector.getLastMeasurement().getMeasurementValueByName("pulse rate").getValue(), 0f);
    }

    @Test
    public void aListedCharacteristicThatTheDeviceLacksIsSkipped() {
        // the monitor has no Intermediate Cuff Pressure, which is optional
        connector.connect(new BloodPressureProfile() {
            // Intermediate Cuff Pressure is listed first, so the connector meets the missing
            // characteristic before the one that exists.
            @Override
            public Map<GattService, List<GattCharacteristic>> getCharacteristicsList() {
                return Collections.singletonMap(GattService.BLOOD_PRESSURE, Arrays.asList(
                        GattCharacteristic.INTERMEDIATE_BLOOD_PRESSURE, GattCharacteristic.BLOOD_PRESSURE_MEASUREMENT));
            }
        }, ADDRESS);
        BluetoothGattCharacteristic measurement = playMonitor(gatt(ADDRESS));

        BluetoothGattDescriptor ccc = measurement.getDescriptor(GattDescriptor.CLIENT_CHARACTERISTIC_CONFIGURATION.getUUID());
        // The missing characteristic is skipped, and the measurement still gets its indication
        // subscription.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, ccc.getValue());
    }

    @Test
    public void disconnectRefreshesTheViewOnce() {
        connector.connect(profile, ADDRESS);
        BluetoothGatt gatt = gatt(ADDRESS);
        playMonitor(gatt);

        shadowOf(gatt).notifyDisconnection(ADDRESS);
        // Running the work posted to the main looper lets an update posted on disconnect be
        // counted; exactly one is expected.
        ShadowLooper.idleMainLooper();
        assertEquals(1, connector.updates);
    }
}
