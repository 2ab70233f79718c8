/*
 * Base of queued requests: the UUID lets BLEQueue match a finished request, and the type sets its
 * priority.
 */
package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

import java.util.UUID;

/**
 * Defines the request class
 */
public abstract class Request {

    protected RequestType type;
    protected UUID uuid;

    public UUID getUUID() {
        return uuid;
    }

    public RequestType getRequestType() {
        return this.type;
    }
}
