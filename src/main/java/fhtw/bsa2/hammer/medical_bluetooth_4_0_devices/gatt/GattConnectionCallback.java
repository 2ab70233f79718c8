package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.gatt;

/**
 * This interface contains methods, which have to be implemented by a class
 * to fulfill the needs of a gatt connection state listener
 *
 */
public interface GattConnectionCallback {
    /**
     * This method is called, when the Gatt connection is closed
     * This can be done by the user or if the linklost occurs
     */
    void onConnectionClosed();

    /**
     * This method is called, when the gatt connection was successfully
     * established
     */
    void onConnectionOpened();
}
