package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.ble;

/**
 * This enum gives a summary of all currently supported request types
 */
public enum RequestType {
    /**
     * The first number is the id, the second the priority; a lower priority runs sooner, so
     * discovery (1) goes first, then descriptor writes (2).
     */
    WRITE_DESCRIPTOR(1, 2),                        //this must be set over descripor
    READ_CHRACTERISTIC(2, 3),                      //this can be set as characteristic
    WRITE_CHARACTERISTIC(3, 4),                    //this can be send as a characteristic
    DISCOVER_SERVICES(4, 1);                      //service discovery, runs before all other requests

    int priority;
    int id;


    RequestType(int id, int priority) {
        this.priority = priority;
        this.id = id;
    }

    /**
     * An overload, not an override of Object.equals; it compares ids, which are unique per
     * constant.
     */
    public boolean equals(RequestType foreign) {
        return this.id == foreign.id;
    }

    public int getPriority() {
        return this.priority;
    }


    /**
     * Gives the smallest priority number, the most urgent one, which is 1 here.
     */
    public static int getHighestPriority() {
        int priority = RequestType.READ_CHRACTERISTIC.getPriority();
        for (RequestType t : RequestType.values()) {
            if (t.getPriority() < priority) priority = t.getPriority();
        }
        return priority;
    }

    public static int getLowestPriority() {
        int priority = RequestType.READ_CHRACTERISTIC.getPriority();
        for (RequestType t : RequestType.values()) {
            if (t.getPriority() > priority) priority = t.getPriority();
        }
        return priority;
    }
}
