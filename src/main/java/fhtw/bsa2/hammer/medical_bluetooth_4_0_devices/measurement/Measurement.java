package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.measurement;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a measurement, whichh can contain several
 * MeasurementValue instances. These instances are stored inside of a hashmap for
 * convience because the value instances represent some kind of logical connection
 * and are mapped by their name. Setting a timestamp or a userid is
 * optional
 */
public class Measurement {
    /**
     * Values are keyed by name, and iteration order is not defined, so toString lists them in no
     * fixed order.
     */
    private Map<String, MeasurementValue> values;
    /**
     * Boxed fields stay null until they are set, because both the timestamp and the user id are
     * optional.
     */
    private Long timestamp;
    private Integer userId;


    public Measurement() {
        values = new HashMap<>();
    }

    /**
     * adds a MeasurementValue instance to the intermediate
     * storage
     * @param val measurement value to be added
     */
    public void addMeasurmentValue(MeasurementValue val) {
        // A second value with the same name replaces the first.
        values.put(val.getName(), val);
    }

    /**
     * get the measurement of the given name, which was previosuly mapped on the
     * measurment value instance
     * @param name measurment value name
     * @return the corresponding measurment value instance, null if instance not
     * found
     */
    public MeasurementValue getMeasurementValueByName(String name) {
        // Returns null when no value was added under that name.
        return values.get(name);
    }

    /**
     * returns the timestamp of this Measurement instance
     * @return timestamp
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * sets a timestamp on this Measurement instance
     * @param val timestamp set on this object
     */
    public void setTimeStamp(Long val) {
        this.timestamp = val;
    }

    /**
     * returns the user identification number
     * @return user-id
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * sets the user identification number on this Measurement instance
     * @param userId number to be set
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * returns a useful string representation of the class. This string
     * contains the string representation of the measurement value instances
     * this class holds
     * @return string representation of this measurement
     */
    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append("Measurement{\n");
        for(Map.Entry<String, MeasurementValue> entry : values.entrySet()) {
            MeasurementValue value = entry.getValue();
            string.append(value.toString() + " ");
        }
        string.append("}\n");
        return string.toString();
    }
}
