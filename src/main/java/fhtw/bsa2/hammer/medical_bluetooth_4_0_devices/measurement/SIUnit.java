/*
 * Lists SI base and derived units, each holding a numeric id, a long description and a short
 * symbol that callers read through the getters. Static float helpers convert between metric and
 * imperial values for mass, length and pressure; each pair shares one factor, multiplying one way
 * and dividing the other.
 */
package fhtw.bsa2.hammer.medical_bluetooth_4_0_devices.measurement;

/**
 * This enum holds base and derived units of the international system of unit standard (SUI).
 * Some conversion functions are included to perform a conversion , for example Imperial to metric - system
 *
 */
public enum SIUnit {
    /**
     * Description and symbol are both empty here, so display code gets empty strings for this
     * entry.
     */
    UNITLESS(0x2700, "", ""),

    LENGTH_METRE( 0x2701, "meter", "m"),
    MASS_KILOGRAM(0x2702, "kilogram", "kg"),
    TIME_SECOND(0x2703, "second", "s"),
    ELECTRIC_CURRENT(0x2704, "ampere", "A"),
    THERMODYNAMIC_TEMPERATURE(0x2705, "kelvin", "K"),
    AMOUNTOF_SUBSTANCE(0x2706, "mole", "mol"),
    LUMINOUS_INTENSITY(0x2707, "candela", "cd"),

    //derived
    AREA( 0x2710, "square meters", "m^2"),
    VOLUME(0x2711, "cubic meters", "m^3"),
    VELOCITY(0x2712, "metres per second", "m/s"),
    ACCELERATION(0x2713, "metres per second squared", "m/s^2"),
    WAVE_NUMBER(0x2714, "reciprocal metre", "1/m"),
    /**
     * Description and symbol match MASS_CONCENTRATION exactly, so neither string alone tells the
     * two units apart; only the id does.
     */
    DENSITY(0x2715, "kilogram per cubic metre", "kg/m^3"),
    SURFACE_DENSITY(0x2716, "kilogram per square metre", "kg/m^2"),
    SPECIFIC_VOLUME(0x2717, "cubic metre per kilogram", "m^3/kg"),
    CURRENT_DENSITY(0x2718, "ampere per square metre", "A/m^2"),
    MAGNETIC_FIELD_STRENGTH(0x2719, "ampere per metre", "A/m"),
    AMOUNT_CONCENTRATION(0x271A, "mole per cubic metre", "mol/m^3"),
    MASS_CONCENTRATION(0x271B, "kilogram per cubic metre", "kg/m^3"),
    LUMINANCE(0x271C, "candela per square metre", "cd/m^2"),
    REFRACTIVE_INDEX(0x271D, "refractive index", "refr idx"),
    RELATIVE_PERMEABILITY(0x271E, "relative permeability", "rel per"),

    PLANE_ANGLE(0x2720, "radian", "rad"),
    SOLID_ANGLE(0x2721, "steradian", "sr"),
    FREQUENCY(0x2722, "hertz", "Hz"),
    FORCE(0x2723, "newton", "N"),
    PRESSURE(0x2724, "pascal", "Pa"),
    ENERGY(0x2725, "joule", "J"),
    POWER(0x2726, "watt", "W"),
    ELECTRIC_CHARGE(0x2727, "coulomb", "C"),
    ELECTRIC_POTENTIAL_DIFFERENCE(0x2728, "volt", "V"),
    CAPACITANCE(0x2729, "farad", "F"),
    /**
     * The symbol is a non-ASCII character, so wherever it is shown or stored must handle Unicode.
     */
    ELECTRIC_RESISTANCE(0x272A, "ohm", "Ω"),
    ELECTRIC_CONDUCTANCE( 0x272B, "siemens", "S"),
    MAGNETIC_FLUX(0x272C, "weber", "Wb"),
    MAGNETIC_FLUX_DENSITY(0x272D, "tesla", "T"),
    INDUCTANCE(0x272E, "henry", "H");

    private int id;
    private String symbol;
    private String description;

    /**
     * Arguments come as id, description, symbol, for example "kilogram" then "kg"; swapping the
     * two strings in an entry would mislabel the unit.
     */
    SIUnit(int id, String descr, String symbol) {
        this.id = id;
        this.symbol = symbol;
        this.description = descr;
    }

    public int getId() {
        return id;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getDescription() {
        return description;
    }

    /*
        conversion methods between international system of units and imperial system
     */

    public static float kg2lb(float kg) {
        // Multiplies by pounds per kilogram: 70 kg gives about 154.32 lb; lb2kg divides by the
        // same factor, so a round trip matches only within float rounding.
        return 2.2046225F * kg;
    }

    public static float lb2kg( float lb) {
        return lb / 2.2046225F;
    }

    public static float m2Inch( float m) {
        // Multiplies by inches per metre: 1.8 m gives about 70.87 in.
        return 39.37008F * m;
    }

    public static float inch2m( float inch) {
        return inch / 39.37008F;
    }

    public static float mmHg2Pa( float mmHg) {
        // Multiplies by pascals per mmHg: 120 mmHg gives about 15998.7 Pa.
        return 133.32237F * mmHg;
    }

    public static float Pa2mmHg(float pa) {
        return pa / 133.32237F;
    }
}
