/*
 * Queues a service discovery on the held gatt; its type has priority 1, so the queue runs it ahead
 * of any waiting reads.
 */
package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

import java.util.UUID;

public class DiscoverServicesRequest extends Request {

    private Object gattObject;

    public DiscoverServicesRequest(Object gattObject) {
        this.uuid = UUID.randomUUID();
        this.type = RequestType.DISCOVER_SERVICES;
        this.gattObject = gattObject;
    }

    public Object getGattObject() {
        return gattObject;
    }
}
