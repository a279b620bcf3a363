/*
 * Holds the same position-to-case table as EnumOrdinalMap: ChannelType.Kind constant positions map
 * to case numbers 1 to 7, and unwritten slots stay 0.
 */
package app.ui.context;

public final class EnumOrdinalMapAlt
{
    // Switch lookup table indexed by constant position
    public static final int[] ordinalMap = new int[ChannelType.Kind.allValues().length];
    
    static {
        // The array is sized from Kind.allValues(), so Kind needs at least seven constants.
        // Otherwise the index throws ArrayIndexOutOfBoundsException, which is not caught here.
        try {
            // For example, position 3 gets case 1 and position 4 gets case 2.
            EnumOrdinalMapAlt.ordinalMap[3] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            EnumOrdinalMapAlt.ordinalMap[4] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            EnumOrdinalMapAlt.ordinalMap[2] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            EnumOrdinalMapAlt.ordinalMap[5] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            EnumOrdinalMapAlt.ordinalMap[6] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            // Positions 0 and 1 are written last, with cases 6 and 7.
            EnumOrdinalMapAlt.ordinalMap[0] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            EnumOrdinalMapAlt.ordinalMap[1] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
    }
}
