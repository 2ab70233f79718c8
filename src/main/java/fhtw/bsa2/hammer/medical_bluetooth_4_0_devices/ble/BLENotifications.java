package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

/**
 * Helper class for handling notifications from the handler back to the device connector
 * For update of the view for example
 */
public enum BLENotifications {
    /**
     * Values 0 and 1 are what getValue returns for the two connection events.
     */
    CONNECTION_OPENED(0),
    CONNECTION_CLOSED(1);

    private final int value;

    private BLENotifications(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
