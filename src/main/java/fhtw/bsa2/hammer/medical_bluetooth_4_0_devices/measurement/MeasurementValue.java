package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.measurement;

/**
 * This class represents a single named value of a Measurement, for example
 * the systolic pressure of a blood pressure measurement. The name is the key
 * under which the Measurement stores this instance
 */
public class MeasurementValue {
    /**
     * Boxed, so it may be null.
     */
    private Float value;
    private SIUnit unit;
    private String name;


    /**
     * creates a named measurement value
     * @param value the measured value
     * @param unit unit of the measured value
     * @param name name of the measurement value
     */
    public MeasurementValue(Float value, SIUnit unit, String name) {
        this.value = value;
        this.unit = unit;
        this.name = name;
    }

    /**
     * returns the name of this measurement value
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * returns the measured value
     * @return value
     */
    public Float getValue() {
        return value;
    }

    /**
     * returns the unit of the measured value
     * @return unit
     */
    public SIUnit getUnit() {
        return unit;
    }

    /**
     * returns a useful string representation of this value: its name,
     * the value and the symbol of its unit
     * @return string representation of this measurement value
     */
    @Override
    public String toString() {
        // A null unit makes this throw a NullPointerException, while a null value or name prints
        // as "null". A kilogram value named "weight" reads "weight: 80.5 kg", which the
        // Measurement test expects.
        return name + ": " + value + " " + unit.getSymbol();
    }
}
