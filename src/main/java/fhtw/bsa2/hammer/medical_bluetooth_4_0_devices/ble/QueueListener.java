package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

/**
 * An interface which is used for notifying a component when the next request needs to get invoked
 */
public interface QueueListener {

    /**
     * The method to invoke when the next request needs to get invoked
     * @param r the request which needs to get invoked
     */
    public void invokeNextRequest(Request r);

}
