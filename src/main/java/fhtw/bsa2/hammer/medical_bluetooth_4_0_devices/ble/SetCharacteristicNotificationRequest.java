package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

import java.util.UUID;

/**
 * This class represents a Bluetooth GATT characteristic Notification-Write Request. On
 * the remote Gatt server the portion of the client configuration descriptor which belongs
 * to the specified Gatt-Characteristic will be written
 *
 */
public class SetCharacteristicNotificationRequest extends Request {

    /**
     * UUID of the Gatt Service, in which the parent Characteristic
     * lies
     */
    private UUID serviceUUID;

    /**
     * UUID of the Gatt Characteristic
     */
    private UUID characteristicUUID;

    /**
     * gattObject to be used in the Bluetooth-Stack to run the specified
     * Request
     */
    private Object gattObject;

    /**
     * flag which decides if notifictaions or indicaionts for the
     * spoecified characteristic will be sent by the remote device from now on or the current
     * subscription will be cancelled
     */
    private boolean enable;

    /**
     * Creates a SetCharactersticNotificationRequest for the Gatt Characteristic and
     * Service specified
     *
     * @param serviceUuid        service uuid of parent service
     * @param characteristicUuid characteristic uuid to be processed
     * @param gattObject         GattServer Object of BLE-Stack - needed to run the request
     * @param enable             switch notifications on or of
     */
    public SetCharacteristicNotificationRequest(UUID serviceUuid, UUID characteristicUuid,
                                                Object gattObject, boolean enable) {
        this.serviceUUID = serviceUuid;
        this.characteristicUUID = characteristicUuid;
        this.gattObject = gattObject;
        this.enable = enable;
        // The request is tagged as a descriptor write because enabling or disabling notifications
        // writes the client configuration descriptor, not the characteristic value.
        type = RequestType.WRITE_DESCRIPTOR;
        // Each request gets a fresh random UUID, so two requests for the same characteristic and
        // flag are still told apart.
        uuid = UUID.randomUUID();
    }


    /**
     * returns the service UUID of the parent servcie
     *
     * @return GATT service UUID
     */
    public UUID getServiceUUID() {
        return serviceUUID;
    }

    /**
     * returns the UUID of the Gatt Characteristic
     *
     * @return characteristic UUID
     */
    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    /**
     * gets the Gatt Object, which is used to call the REquests callbacks
     * on the Appropriate Object
     *
     * @return Gatt Object used for Ble-Request callbacks
     */
    public Object getGattObject() {
        // Typed as Object, so callers must cast it to whatever the Bluetooth stack expects;
        // nothing here checks the type.
        return gattObject;
    }

    /**
     * returns the enable flag of the Notification-Write Request
     *
     * @return switches notifications on or off
     */
    public boolean getEnable() {
        return this.enable;
    }
}
