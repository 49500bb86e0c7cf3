package app.catalog.constants;

/**
 * Names of the analytics event sent when a catalogue is opened, and its categories.
 */
public final class CatalogConstants {
    public static final String EVENT_NAME = "catalogo_productos";
    public static final String EVENT_CATEGORY = "catalogo";
    public static final String CARDS_TYPE = "tarjetas";
    public static final String INSURANCE_TYPE = "seguros";
    public static final String ACCOUNTS_TYPE = "cuentas";
    public static final String INVESTMENTS_TYPE = "inversiones";
    public static final String LOANS_TYPE = "prestamos";

    private CatalogConstants() {
    }
}
