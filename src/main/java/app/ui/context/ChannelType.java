package app.ui.context;

public final class ChannelType
{
    /**
     * The kinds that EnumOrdinalMap and EnumOrdinalMapAlt index by position.
     */
    public enum Kind
    {
        TEXT, IMAGE, AUDIO, VIDEO, FILE, LOCATION, CONTACT;

        public static Kind[] allValues() {
            return values();
        }
    }
}
