/*
 * Supplies the app-side pieces that DeviceConnectorTest reuses, and a runnable demo.
 * BloodPressureProfile decodes Blood Pressure Measurement indications into Measurements and passes
 * the feature characteristic to BloodPressureFeature, which turns its flag bits into text. The
 * static helpers build shadowed characteristics and services and find gatts. playMonitor adds the
 * device's services and then fires the connection, so a connector must already have connected to
 * ADDRESS: gatt() takes the first gatt opened on that device. The run test sends two indications
 * and a disconnection, and the Connector prints the device information, the feature and the
 * measurements when it is notified.
 */
package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble.DeviceConnector;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.deviceProfiles.BLEFeature;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.deviceProfiles.BLEProfile;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattCharacteristic;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattDescriptor;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattService;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt.GattUtil;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.measurement.Measurement;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.measurement.MeasurementValue;
import fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.measurement.SIUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Example: the app's part (a blood pressure profile, its feature and a device connector) run
 * against a blood pressure monitor that Robolectric's Bluetooth shadows play, standing in for
 * Android's Bluetooth stack and the device. It prints what the library gives back.
 * Run with: mvn -q test -Dtest=BloodPressureExample
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureExample {
    /**
     * Address of the played monitor; connect must be called with it before gatt(ADDRESS) can find
     * a gatt.
     */
    public static final String ADDRESS = "00:11:22:33:AA:BB";

    /**
     * Subscribes to the blood pressure measurement and decodes its values
     */
    public static class BloodPressureProfile implements BLEProfile {
        /**
         * Gets the feature characteristic through setFeatureProperties, and is the object
         * getBLEFeature returns.
         */
        private final BloodPressureFeature feature = new BloodPressureFeature();
        /**
         * Every decoded measurement, oldest first; getMeasurments returns this same list.
         */
        private final List<Measurement> measurements = new ArrayList<>();

        @Override
        public Map<GattService, List<GattCharacteristic>> getCharacteristicsList() {
            // Only the measurement characteristic of the Blood Pressure service is requested.
            return Collections.singletonMap(GattService.BLOOD_PRESSURE,
                    Collections.singletonList(GattCharacteristic.BLOOD_PRESSURE_MEASUREMENT));
        }

        @Override
        public void setFeatureProperties(BluetoothGattCharacteristic ch) {
            feature.setProperties(ch);
        }

        @Override
        public BLEFeature getBLEFeature() {
            return feature;
        }

        /**
         * Blood Pressure Measurement: flags, systolic, diastolic and mean arterial pressure,
         * a timestamp if flag bit 1 is set, the pulse rate if flag bit 2 is set
         */
        @Override
        public void addData(GattCharacteristic characteristic, byte[] data) {
            // Data from any other characteristic is ignored, so a feature or device information
            // value is never parsed as a measurement.
            if (characteristic != GattCharacteristic.BLOOD_PRESSURE_MEASUREMENT) return;
            // Bit 0 of the flags picks the unit: set means kPa, clear means mmHg; both are stored
            // in pascal.
            boolean kPa = GattUtil.isBitSet(data[0], 0);
            Measurement m = new Measurement();
            m.addMeasurmentValue(new MeasurementValue(pascal(data, 1, kPa), SIUnit.PRESSURE, "systolic"));
            m.addMeasurmentValue(new MeasurementValue(pascal(data, 3, kPa), SIUnit.PRESSURE, "diastolic"));
            // Offset 7 skips the flags byte and the three 2-byte pressures; the mean arterial
            // pressure at offset 5 is not stored.
            int offset = 7;
            if (GattUtil.isBitSet(data[0], 1)) {
                // The timestamp takes seven bytes: with flags 0x06 it fills offsets 7 to 13, which
                // moves the pulse rate to offset 14.
                m.setTimeStamp(GattUtil.retrieveTimestamp(Arrays.copyOfRange(data, offset, offset + 7)));
                offset += 7;
            }
            if (GattUtil.isBitSet(data[0], 2)) {
                // With flags 0x04 (no timestamp) the pulse rate sits at offset 7; the bytes 0x48
                // 0x00 give 72, stored as unitless.
                m.addMeasurmentValue(new MeasurementValue(sfloat(data, offset), SIUnit.UNITLESS, "pulse rate"));
            }
            measurements.add(m);
        }

        private static float sfloat(byte[] data, int offset) {
            // Joins two bytes little-endian into a 16-bit SFLOAT, masking each with 0xFF so a
            // negative byte does not sign-extend into the upper bits. The bytes 0x78 0x00 give
            // 0x0078, which is mantissa 120 with exponent 0, so 120.
            return (float) GattUtil.read_sfloat((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8);
        }

        private static float pascal(byte[] data, int offset, boolean kPa) {
            // kPa times 1000 gives pascal; mmHg goes through mmHg2Pa, so 120 mmHg becomes about
            // 15998.68 Pa.
            return kPa ? sfloat(data, offset) * 1000 : SIUnit.mmHg2Pa(sfloat(data, offset));
        }

        @Override
        public Measurement getLastMeasurement() {
            // Null before the first measurement, otherwise the newest one.
            return measurements.isEmpty() ? null : measurements.get(measurements.size() - 1);
        }

        @Override
        public List<Measurement> getMeasurments() {
            return measurements;
        }
    }

    /**
     * The Blood Pressure Feature: a 16-bit field of supported features
     */
    public static class BloodPressureFeature implements BLEFeature {
        /**
         * Index i names flag bit i; bits above 5 have no name and are never printed.
         */
        private static final String[] FEATURES = {"body movement detection", "cuff fit detection",
                "irregular pulse detection", "pulse rate range detection",
                "measurement position detection", "multiple bond"};
        private int flags;

        @Override
        public GattCharacteristic getGattCharacteristicFeature() {
            return GattCharacteristic.BLOOD_PRESSURE_FEATURE;
        }

        @Override
        public void setProperties(BluetoothGattCharacteristic ch) {
            // The first two bytes are read as an unsigned little-endian 16-bit value, so 0x05 0x00
            // gives 5.
            flags = ch.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        }

        @Override
        public String getFeatureString() {
            StringBuilder builder = new StringBuilder("Supported:");
            for (int i = 0; i < FEATURES.length; i++) {
                // For flags 5 (bits 0 and 2) the result is "Supported: body movement detection;
                // irregular pulse detection;"; with no bit set it is just "Supported:".
                if ((flags >> i & 1) == 1) builder.append(" ").append(FEATURES[i]).append(";");
            }
            return builder.toString();
        }
    }

    /**
     * The app's connector: prints the results when the device disconnects
     */
    public static class Connector extends DeviceConnector {
        public Connector(Activity activity, BluetoothAdapter adapter) {
            super(activity, adapter);
        }

        @Override
        public void onNewDataAvailable() {
            // In the disconnect flow this runs once, after the disconnection, so it prints
            // everything gathered up to then.
            System.out.println(getDeviceInfo());
            System.out.println("Feature: " + getBleFeature().getFeatureString());
            for (Measurement m : getLastMeasurements()) {
                System.out.print(m);
            }
        }
    }

    /**
     * A characteristic of the played device holding the given value
     */
    public static BluetoothGattCharacteristic characteristic(UUID uuid, int properties, byte[] value) {
        // Permissions are 0; tests pass a null value for a characteristic that has no value yet.
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid, properties, 0);
        ch.setValue(value);
        return ch;
    }

    /**
     * A characteristic of the played device that indicates its values
     */
    public static BluetoothGattCharacteristic indicated(GattCharacteristic c) {
        BluetoothGattCharacteristic ch = characteristic(c.getUUID(), BluetoothGattCharacteristic.PROPERTY_INDICATE, null);
        // Gives subscribing a Client Characteristic Configuration descriptor to write; the tests
        // read its value back to see that indications were enabled.
        ch.addDescriptor(new BluetoothGattDescriptor(GattDescriptor.CLIENT_CHARACTERISTIC_CONFIGURATION.getUUID(), 0));
        return ch;
    }

    /**
     * A service of the played device
     */
    public static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic ch : characteristics) service.addCharacteristic(ch);
        return service;
    }

    /**
     * The device indicates a value
     */
    public static void indicate(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value) {
        // The value is set on the characteristic as well as passed to the callback, so code that
        // reads either one sees the indicated bytes.
        ch.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch, value);
    }

    /**
     * The gatt that the connector opened to the address
     */
    public static BluetoothGatt gatt(String address) {
        // Takes the first gatt opened on the default adapter's remote device for this address;
        // List.get(0) throws if connect has not opened one.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).getBluetoothGatts().get(0);
    }

    /**
     * Plays a blood pressure monitor with Device Information up to the connection, and returns
     * its measurement characteristic
     *
     * @param more further characteristics of the Blood Pressure service
     */
    public static BluetoothGattCharacteristic playMonitor(BluetoothGatt gatt, BluetoothGattCharacteristic... more) {
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        ShadowBluetoothGatt device = shadowOf(gatt);
        // Device Information with a readable manufacturer name, model number and system id; these
        // are the values the tests find in DeviceInfo.
        device.addDiscoverableService(service(GattService.DEVICE_INFORMATION.getUUID(),
                characteristic(GattCharacteristic.MANUFACTURER_NAME_STRING.getUUID(), read, "Acme Medical".getBytes()),
                characteristic(GattCharacteristic.MODEL_NUMBER_STRING.getUUID(), read, "BP-100".getBytes()),
                characteristic(GattCharacteristic.SYSTEM_ID.getUUID(), read, new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, (byte) 0xFE, (byte) 0xFF, 0x00})));
        BluetoothGattCharacteristic measurement = indicated(GattCharacteristic.BLOOD_PRESSURE_MEASUREMENT);
        BluetoothGattService bloodPressure = service(GattService.BLOOD_PRESSURE.getUUID(), measurement,
                characteristic(GattCharacteristic.BLOOD_PRESSURE_FEATURE.getUUID(), read, new byte[]{0x05, 0x00}));
        for (BluetoothGattCharacteristic ch : more) bloodPressure.addCharacteristic(ch);
        device.addDiscoverableService(bloodPressure);
        // Lets the shadow accept enabling notification for the measurement, so subscribing to it
        // can succeed.
        device.allowCharacteristicNotification(measurement);
        // Fired last, after every service is added, because the connection is what makes the
        // connector discover them.
        device.notifyConnection(gatt.getDevice().getAddress());
        return measurement;
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Connector connector = new Connector(activity, BluetoothAdapter.getDefaultAdapter());
        connector.connect(new BloodPressureProfile(), ADDRESS);

        BluetoothGatt gatt = gatt(ADDRESS);
        BluetoothGattCharacteristic measurement = playMonitor(gatt);
        // 120/80 mmHg (mean 93), then 118/79 mmHg on 2026-12-12 09:30:00 with a pulse of 72
        indicate(gatt, measurement, new byte[]{0x00, 0x78, 0x00, 0x50, 0x00, 0x5D, 0x00});
        // Flags 0x06 set bits 1 and 2, so the timestamp at offsets 7 to 13 is read and the pulse
        // rate follows at offset 14.
        indicate(gatt, measurement, new byte[]{0x06, 0x76, 0x00, 0x4F, 0x00, 0x5B, 0x00,
                (byte) 0xEA, 0x07, 12, 12, 9, 30, 0, 0x48, 0x00});
        shadowOf(gatt).notifyDisconnection(ADDRESS);
        // Runs the work posted to the main looper after the disconnection, which is when the
        // Connector prints.
        ShadowLooper.idleMainLooper();
    }
}
