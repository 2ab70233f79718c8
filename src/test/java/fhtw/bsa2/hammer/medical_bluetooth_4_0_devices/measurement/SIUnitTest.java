/*
 * Checks SIUnit's conversions in both directions within small tolerances, and that no two units
 * share an id.
 */
package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class SIUnitTest {

    @Test
    public void convertsBothWays() {
        // For example, 10 kg is about 22.046 lb and 120 mmHg is about 15998.68 Pa.
        assertEquals(22.046225f, SIUnit.kg2lb(10), 1e-4);
        assertEquals(10, SIUnit.lb2kg(22.046225f), 1e-4);
        assertEquals(70.86614f, SIUnit.m2Inch(1.8f), 1e-4);
        assertEquals(1.8f, SIUnit.inch2m(70.86614f), 1e-6);
        assertEquals(15998.684f, SIUnit.mmHg2Pa(120), 1e-2);
        assertEquals(120, SIUnit.Pa2mmHg(15998.684f), 1e-4);
    }

    @Test
    public void everyUnitHasItsOwnId() {
        Set<Integer> ids = new HashSet<>();
        // HashSet.add returns false for an id already seen, which fails the test with the unit's
        // name as the message.
        for (SIUnit u : SIUnit.values()) assertTrue(u.name(), ids.add(u.getId()));
    }
}
