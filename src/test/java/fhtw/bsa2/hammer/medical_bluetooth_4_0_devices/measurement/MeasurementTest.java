/*
 * Checks that Measurement keeps one value per name, returns null for an unknown name, and prints
 * each kept value as its name, value and unit symbol.
 */
package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MeasurementTest {

    @Test
    public void keepsValuesByNameAndListsThem() {
        Measurement m = new Measurement();
        m.addMeasurmentValue(new MeasurementValue(120f, SIUnit.MASS_KILOGRAM, "weight"));
        // Same name as the 120 kg value, so it replaces that value; the printed string must
        // therefore not contain 120.
        m.addMeasurmentValue(new MeasurementValue(80.5f, SIUnit.MASS_KILOGRAM, "weight"));
        m.addMeasurmentValue(new MeasurementValue(1.8f, SIUnit.LENGTH_METRE, "height"));

        assertEquals(80.5f, m.getMeasurementValueByName("weight").getValue(), 0f);
        assertNull(m.getMeasurementValueByName("pulse"));
        String s = m.toString();
        assertTrue(s, s.contains("weight: 80.5 kg") && s.contains("height: 1.8 m") && !s.contains("120"));
    }
}
