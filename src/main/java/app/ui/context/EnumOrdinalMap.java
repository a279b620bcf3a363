/*
 * Builds a table that maps each ChannelType.Kind constant position to a case number from 1 to 7,
 * for use in switch dispatch. Any position not written below keeps the default 0.
 */
package app.ui.context;

public final class EnumOrdinalMap
{
    // Switch lookup table indexed by constant position
    public static final int[] ordinalMap = new int[ChannelType.Kind.allValues().length];
    
    static {
        // Kind must have at least seven constants. A smaller array throws
        // ArrayIndexOutOfBoundsException, which these catches do not handle, so class
        // initialisation would fail.
        try {
            // Positions 3, 4, 2, 5, 6, 0, 1 receive cases 1 to 7 in that order, so ordinalMap[3]
            // is 1.
            EnumOrdinalMap.ordinalMap[3] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            EnumOrdinalMap.ordinalMap[4] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            EnumOrdinalMap.ordinalMap[2] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            EnumOrdinalMap.ordinalMap[5] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            EnumOrdinalMap.ordinalMap[6] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            // Position 0 maps to 6 and position 1 to 7, so the first two constants come last in
            // case order.
            EnumOrdinalMap.ordinalMap[0] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            EnumOrdinalMap.ordinalMap[1] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
    }
}
