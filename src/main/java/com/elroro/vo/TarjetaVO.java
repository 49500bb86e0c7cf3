/*
 * Represents a card built either from a Hashtable of string keys or from explicit constructor
 * arguments. It converts back to a Hashtable through particularHashtableData, which
 * OperableVO.toKHashtable calls before it adds the hidden operations. The same key constants serve
 * reading and writing, so renaming a key changes both directions. Yes/no flags travel as "S"/"N"
 * strings, and the on/off state travels as one code: "E", "A" or "N". That code is unpacked into
 * two booleans on reading and packed again on writing. Blocked, can-activate and can-operate are
 * derived from restriccionOperatoria, not from the stored bloqueada field.
 */
package com.elroro.vo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class TarjetaVO extends ProductVO {
    /**
     * Hashtable keys used by the Hashtable constructor and, for most of them, by
     * particularHashtableData. The daily purchase and internet limits and every monthly and
     * maximum limit are read but not written back.
     */
    private static final String NUMEROTARJETA = "NUMEROTARJETA";

    private static final String NUMEROTARJETAOFUSCADO = "NUMEROTARJETA_OFUSCADO";

    private static final String ALIAS = "ALIAS";

    private static final String LIMITECREDITO = "LIMITECREDITO";

    private static final String LIMITEDIACAJERO = "LIMITE_DIA_CAJERO";

    private static final String LIMITEDIACOMPRAS = "LIMITE_DIA_COMPRAS";

    private static final String LIMITEDIAINTERNET = "LIMITE_DIA_INTERNET";

    private static final String LIMITEMESCAJERO = "LIMITE_MES_CAJERO";

    private static final String LIMITEMESCOMPRAS = "LIMITE_MES_COMPRAS";

    private static final String LIMITEMESINTERNET = "LIMITE_MES_INTERNET";

    private static final String LIMITEMAXDIACAJERO = "LIMITE_MAX_CAJERO_DIA";

    private static final String LIMITEMAXDIACOMPRAS = "LIMITE_MAX_COMPRAS_DIA";

    private static final String LIMITEMAXDIAINTERNET = "LIMITE_MAX_INTERNET_DIA";

    private static final String DESTINOFONDOS = "DESTINOFONDOS";

    private static final String CADUCIDAD = "CADUCIDAD";

    private static final String BLOQUEADA = "BLOQUEADA";

    private static final String IMPORTEDISPUESTO = "IMPORTEDISPUESTO";

    private static final String IMPORTEVENCIDO = "IMPORTEVENCIDO";

    private static final String IMPORTEDISPONIBLE = "IMPORTEDISPONIBLE";

    private static final String MONEDA = "MONEDA";

    private static final String MODALIDADPAGO = "MODALIDADPAGO";

    private static final String MODALIDADES = "MODALIDADES";

    private static final String TIPO = "TIPO";

    private static final String ICONO = "ICONO";

    // Constantes
    public static final String TIPO_PREPAGO = "PREPAGO";

    /**
     * Public constants for tipo and icono values; nothing in this class compares against them.
     */
    public static final String TIPO_CREDITO = "CREDITO";

    public static final String TIPO_DEBITO = "DEBITO";

    public static final String TIPO_OBE = "OBE";

    public static final String ICONO_VISA = "VISA";

    public static final String ICONO_MASTER_CARD = "MASTERCARD";

    public static final String ICONO_MAESTRO = "MAESTRO";

    public static final String ICONO_UNKNOWN = "UNKNOWN";

    public static final String ICONO_OBE = "OBE";

    /**
     * Keys for the on/off code and the S/N flags; the constructor decodes each one and
     * particularHashtableData encodes it again.
     */
    private static final String OPERACION_ON_OFF = "OPERACION_ON_OFF";

    private static final String OPERACIONES_INTERNACIONALES = "OPERACIONES_INTERNACIONALES";

    private static final String COMPRAS_ESPECIALES = "COMPRAS_ESPECIALES";

    private static final String DINERO_EXPRESS = "DINERO_EXPRESS";

    private static final String FENRETEC = "FENRETEC";

    private static final String INDICADOR_CONTACTLESS = "INDICADOR_CONTACTLESS";

    private static final String RESTRICCION_OPERATORIA = "RESTRICCION_OPERATORIA";

    /**
     * Created lazily by getVirtuales, so that getter never returns null; the setters fill this
     * same Vector rather than replacing it.
     */
    private Vector<Card> virtuales;

    /**
     * Never read from or written to the Hashtable; it is null until setBolsillos is called.
     */
    private HashMap<Integer, BolsilloVO> bolsillos;

    // Atributos que maneja al back
    private String numeroTarjeta;

    private String numeroTarjetaOfuscado;

    private String moneda;

    /**
     * Filled by both constructors and written back under BLOQUEADA, but getBloqueada does not read
     * it.
     */
    private boolean bloqueada;

    private String importeDisponible;

    private String importeDispuesto;

    private String importeVencido;

    private String limiteCredito;

    private String caducidad;

    private String limiteCajeroDia;

    private String tipo;

    private String icono;

    /**
     * Together with encendida it holds the OPERACION_ON_OFF code. Both stay false when the key is
     * missing, and particularHashtableData packs them back into one code.
     */
    private boolean apagable;

    private boolean encendida;

    private String limiteCajeroMes;

    private String limiteComprasMes;

    private String limiteInternetMes;

    private String limiteCajeroMaxDia;

    private String limiteComprasMaxDia;

    private String limiteInternetMaxDia;

    private String limiteComprasDia;

    private String limiteInternetDia;

    private String modalidadPago;

    /**
     * formatModalidad expects this shape: each mode code maps to a Hashtable that holds a
     * DESCRIPCION string.
     */
    private Hashtable modalidadesPago;

    private boolean operacionesInternacionales;

    private boolean comprasEspeciales;

    private boolean dineroExpress;

    private boolean fenretec;

    private boolean contactLess;

    /**
     * A single code string; getBloqueada, puedeActivar and puedeOperar test whether it is a
     * substring of "0", "234" and "13" respectively.
     */
    private String restriccionOperatoria;

    /**
     * DESTINOFONDOS and BLOQUEADA must hold Boolean values, because both are unboxed and a missing
     * key throws NullPointerException. Every other key may be absent and leaves its field null or
     * false.
     */
    public TarjetaVO(Hashtable data) {
        // OperableVO reads OCULTAS and NOTIF_HASH_ID from the same table before any card field is
        // read.
        super(data);
        limiteCredito = (String) data.get(LIMITECREDITO);
        setAlias((String) data.get(ALIAS));
        numeroTarjeta = (String) data.get(NUMEROTARJETA);
        final String tmpNumeroTarjetaOfuscado = (String) data.get(NUMEROTARJETAOFUSCADO);
        // Without an explicit masked number, the plain number is stored in its place.
        // getNumeroTarjetaOfuscado does not read this field, but particularHashtableData writes it
        // back.
        if (tmpNumeroTarjetaOfuscado != null) {
            numeroTarjetaOfuscado = tmpNumeroTarjetaOfuscado;
        } else {
            numeroTarjetaOfuscado = numeroTarjeta;
        }
        setDestinoFondos((Boolean) data.get(DESTINOFONDOS));
        caducidad = (String) data.get(CADUCIDAD);
        bloqueada = (Boolean) data.get(BLOQUEADA);
        importeDispuesto = (String) data.get(IMPORTEDISPUESTO);
        importeVencido = (String) data.get(IMPORTEVENCIDO);
        importeDisponible = (String) data.get(IMPORTEDISPONIBLE);
        moneda = (String) data.get(MONEDA);
        modalidadPago = (String) data.get(MODALIDADPAGO);
        modalidadesPago = (Hashtable) data.get(MODALIDADES);
        tipo = (String) data.get(TIPO);
        icono = (String) data.get(ICONO);
        final String tmpOnOff = (String) data.get(OPERACION_ON_OFF);
        // The check ignores case. For example, "e" gives apagable true and encendida true, "A"
        // gives true and false, and "N" gives false and false.
        if (tmpOnOff != null) {
            apagable = !tmpOnOff.equalsIgnoreCase("N");
            encendida = tmpOnOff.equalsIgnoreCase("E");
        } else {
            apagable = false;
            encendida = false;
        }
        limiteCajeroDia = (String) data.get(LIMITEDIACAJERO);
        limiteComprasDia = (String) data.get(LIMITEDIACOMPRAS);
        limiteInternetDia = (String) data.get(LIMITEDIAINTERNET);
        limiteCajeroMes = (String) data.get(LIMITEMESCAJERO);
        limiteComprasMes = (String) data.get(LIMITEMESCOMPRAS);
        limiteInternetMes = (String) data.get(LIMITEMESINTERNET);
        limiteCajeroMaxDia = (String) data.get(LIMITEMAXDIACAJERO);
        limiteComprasMaxDia = (String) data.get(LIMITEMAXDIACOMPRAS);
        limiteInternetMaxDia = (String) data.get(LIMITEMAXDIAINTERNET);
        // Each flag is true only for "S" or "s"; an absent key or any other value gives false.
        operacionesInternacionales = esS(data, OPERACIONES_INTERNACIONALES);
        setComprasEspeciales(esS(data, COMPRAS_ESPECIALES));
        setDineroExpress(esS(data, DINERO_EXPRESS));
        setFenretec(esS(data, FENRETEC));
        setContactLess(esS(data, INDICADOR_CONTACTLESS));
        setRestriccionOperatoria((String) data.get(RESTRICCION_OPERATORIA));
    }

    /**
     * Shared by the five flag reads in the Hashtable constructor; particularHashtableData writes
     * the same flags back as "S" or "N" through setBooleanAsString.
     */
    private boolean esS(Hashtable data, String key) {
        final String value = (String) data.get(key);
        return (value != null) && "S".equalsIgnoreCase(value);
    }

    /**
     * Builds a card from explicit values. notifHashId, every limit except limiteCajeroDia,
     * restriccionOperatoria and the S/N flags keep their defaults. apagable therefore stays false,
     * and particularHashtableData writes OPERACION_ON_OFF as "N".
     */
    public TarjetaVO(String numeroTarjeta, String numOfuscado, String alias, String moneda, boolean bloqueada,
                     String importeDisponible, String importeDispuesto, String importeVencido, String limiteCredito,
                     String caducidad, String modalidadPago, Hashtable modalidadesPago, String limiteCajeroDia, Vector ocultas, boolean destinoFondos,
                     String tipo, String icono) {
        super(ocultas);

        this.numeroTarjeta = numeroTarjeta;
        // Stored as given, with no fallback to the plain number as in the Hashtable constructor.
        this.numeroTarjetaOfuscado = numOfuscado;
        setAlias(alias);
        this.moneda = moneda;
        this.bloqueada = bloqueada;
        this.importeDisponible = importeDisponible;
        this.importeDispuesto = importeDispuesto;
        this.importeVencido = importeVencido;
        this.limiteCredito = limiteCredito;
        this.caducidad = caducidad;
        this.modalidadPago = modalidadPago;
        this.modalidadesPago = modalidadesPago;
        this.limiteCajeroDia = limiteCajeroDia;
        setDestinoFondos(destinoFondos);
        this.tipo = tipo;
        this.icono = icono;
    }

    public HashMap<Integer, BolsilloVO> getBolsillos() {
        return bolsillos;
    }

    public void setBolsillos(HashMap<Integer, BolsilloVO> bolsillos) {
        this.bolsillos = bolsillos;
    }

    public String getNumeroTarjeta() {
        return numeroTarjeta;
    }

    /**
     * Derived from the plain number, not from the stored masked field. Spaces are removed and the
     * last four characters kept, so "1234 5678 9012 3456" gives "**** **** **** 3456"; a null
     * number gives an empty string.
     */
    public String getNumeroTarjetaOfuscado() {
        String ret = "";
        if (getNumeroTarjeta() != null) {
            final String cardNumber = getNumeroTarjeta().replaceAll(" ", "");
            // The number needs at least four characters once spaces are removed, otherwise
            // substring throws StringIndexOutOfBoundsException.
            ret = "**** **** **** " + cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
        }
        return ret;
    }

    /**
     * True when restriccionOperatoria is a substring of "0", so "0" gives true and "1" or null
     * gives false. setBloqueada changes only the stored field, not this result.
     */
    public boolean getBloqueada() {
        return (getRestriccionOperatoria() != null && "0".contains(getRestriccionOperatoria()));
    }

    public void setBloqueada(boolean bloqueada) {
        this.bloqueada = bloqueada;
    }

    public String getImporteDisponible() {
        return importeDisponible;
    }

    public String getImporteDispuesto() {
        return importeDispuesto;
    }

    public String getImporteVencido() {
        return importeVencido;
    }

    public String getLimiteCredito() {
        return limiteCredito;
    }

    public String getCaducidad() {
        return caducidad;
    }

    public String getLimiteCajeroDia() {
        return limiteCajeroDia;
    }

    public String getMoneda() {
        return moneda;
    }

    public String getModalidad() {
        return modalidadPago;
    }

    public Hashtable getModalidades() {
        return modalidadesPago;
    }

    public String getTipo() {
        return tipo;
    }

    /**
     * Looks up the mode code in the given table and returns its DESCRIPCION, or an empty string
     * when the code is not present. mod and modalidades must be non-null, because Hashtable.get
     * throws on a null key.
     */
    public static String formatModalidad(String mod, Hashtable modalidades) {
        final Hashtable info = (Hashtable) modalidades.get(mod);
        if (info != null) {
            return (String) info.get("DESCRIPCION");
        }
        return "";
    }

    /**
     * Falls back to the card number when the alias is empty; the alias must be non-null, or equals
     * throws.
     */
    @Override
    public String toString() {
        if (getAlias().equals("")) {
            return getNumeroTarjeta();
        } else {
            return getAlias();
        }
    }

    /**
     * Called by OperableVO.toKHashtable with a fresh table. Fields put directly must be non-null,
     * because Hashtable rejects null values. Optional strings go through setNotNull and
     * MODALIDADES is guarded, so their keys are left out when the values are absent.
     */
    @Override
    protected Hashtable<String, Object> particularHashtableData(Hashtable<String, Object> hash) {
        hash.put(NUMEROTARJETA, numeroTarjeta);
        hash.put(NUMEROTARJETAOFUSCADO, numeroTarjetaOfuscado);
        hash.put(MONEDA, moneda);
        hash.put(ALIAS, getAlias());
        hash.put(LIMITECREDITO, limiteCredito);
        hash.put(LIMITEDIACAJERO, limiteCajeroDia);
        // Stored as boxed Boolean to match the Boolean casts in the Hashtable constructor, whereas
        // the five flags below are written as strings.
        hash.put(DESTINOFONDOS, isDestinoFondos());
        hash.put(CADUCIDAD, caducidad);
        hash.put(BLOQUEADA, bloqueada);
        hash.put(IMPORTEDISPONIBLE, importeDisponible);
        hash.put(IMPORTEDISPUESTO, importeDispuesto);
        hash.put(IMPORTEVENCIDO, importeVencido);
        setNotNull(hash, MODALIDADPAGO, modalidadPago);
        if (modalidadesPago != null) {
            hash.put(MODALIDADES, modalidadesPago);
        }
        setNotNull(hash, TIPO, tipo);
        setNotNull(hash, ICONO, icono);
        // Each flag is written as "S" or "N", so esS reads it back unchanged.
        setBooleanAsString(hash, OPERACIONES_INTERNACIONALES, operacionesInternacionales);
        setBooleanAsString(hash, COMPRAS_ESPECIALES, comprasEspeciales);
        setBooleanAsString(hash, DINERO_EXPRESS, dineroExpress);
        setBooleanAsString(hash, FENRETEC, fenretec);
        setBooleanAsString(hash, INDICADOR_CONTACTLESS, contactLess);
        setNotNull(hash, RESTRICCION_OPERATORIA, restriccionOperatoria);
        // Packs the two booleans back into one code: apagable with encendida gives "E", apagable
        // alone gives "A", and otherwise "N". encendida is ignored when apagable is false.
        if (apagable) {
            if (encendida) {
                setNotNull(hash, OPERACION_ON_OFF, "E");
            } else {
                setNotNull(hash, OPERACION_ON_OFF, "A");
            }
        } else {
            setNotNull(hash, OPERACION_ON_OFF, "N");
        }
        return hash;
    }

    /**
     * Skips null values, which Hashtable.put would reject with NullPointerException.
     */
    private void setNotNull(Hashtable table, String key, String value) {
        if (value != null) {
            table.put(key, value);
        }
    }

    private void setBooleanAsString(Hashtable table, String key, boolean value) {
        table.put(key, value ? "S" : "N");
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    /**
     * Strips spaces and inserts one space after every four characters, so "1234567890123456"
     * becomes "1234 5678 9012 3456"; a null number gives an empty string.
     */
    public String getFormatedNumber() {
        String ret = "";
        if (getNumeroTarjeta() != null) {
            // Primero sacamos los espacios en blanco
            final StringBuilder cardNumber = new StringBuilder(getNumeroTarjeta().replaceAll(" ", ""));
            // Introducimos un espacio cada 4 numeros
            for (int i = 4; i < cardNumber.length(); i += 5) {
                // Positions step by 5 because each inserted space shifts the rest right, so the
                // inserts land at 4, 9 and 14 for 16 digits. Checking against the growing length
                // prevents a trailing space: "12345678" becomes "1234 5678".
                cardNumber.insert(i, " ");
            }
            ret = cardNumber.toString();
        }
        return ret;
    }

    /**
     * Creates the list on first access, so callers and the two mutators below never see null.
     */
    public Vector<Card> getVirtuales() {
        if (virtuales == null) {
            virtuales = new Vector<Card>();
        }
        return virtuales;
    }

    /**
     * Clears and refills the existing Vector, so a reference obtained earlier from getVirtuales
     * sees the new contents. A null collection throws from addAll after the list has already been
     * cleared.
     */
    public void setVirtuales(Collection<Card> virtuales) {
        getVirtuales().clear();
        getVirtuales().addAll(virtuales);
    }

    /**
     * Appends to whatever is already there, keeping duplicates.
     */
    public void addVirtuales(Collection<Card> virtuales) {
        getVirtuales().addAll(virtuales);
    }

    public boolean isApagable() {
        return apagable;
    }

    public void setApagable(boolean apagable) {
        this.apagable = apagable;
    }

    public boolean isEncendida() {
        return encendida;
    }

    public void setEncendida(boolean encendida) {
        this.encendida = encendida;
    }

    /**
     * @return the limiteComprasDia
     */
    public String getLimiteComprasDia() {
        return limiteComprasDia;
    }

    /**
     * @param limiteComprasDia
     *            the limiteComprasDia to set
     */
    public void setLimiteComprasDia(String limiteComprasDia) {
        this.limiteComprasDia = limiteComprasDia;
    }

    /**
     * @return the limiteInternetDia
     */
    public String getLimiteInternetDia() {
        return limiteInternetDia;
    }

    /**
     * @param limiteInternetDia
     *            the limiteInternetDia to set
     */
    public void setLimiteInternetDia(String limiteInternetDia) {
        this.limiteInternetDia = limiteInternetDia;
    }

    public boolean isOperacionesInternacionales() {
        return operacionesInternacionales;
    }

    public void setOperacionesInternacionales(boolean operacionesInternacionales) {
        this.operacionesInternacionales = operacionesInternacionales;
    }

    /**
     * @return the limiteCajeroMes
     */
    public String getLimiteCajeroMes() {
        return limiteCajeroMes;
    }

    /**
     * @param limiteCajeroMes
     *            the limiteCajeroMes to set
     */
    public void setLimiteCajeroMes(String limiteCajeroMes) {
        this.limiteCajeroMes = limiteCajeroMes;
    }

    /**
     * @return the limiteComprasMes
     */
    public String getLimiteComprasMes() {
        return limiteComprasMes;
    }

    /**
     * @param limiteComprasMes
     *            the limiteComprasMes to set
     */
    public void setLimiteComprasMes(String limiteComprasMes) {
        this.limiteComprasMes = limiteComprasMes;
    }

    /**
     * @return the limiteInternetMes
     */
    public String getLimiteInternetMes() {
        return limiteInternetMes;
    }

    /**
     * @param limiteInternetMes
     *            the limiteInternetMes to set
     */
    public void setLimiteInternetMes(String limiteInternetMes) {
        this.limiteInternetMes = limiteInternetMes;
    }

    /**
     * @return the limiteCajeroMaxDia
     */
    public String getLimiteCajeroMaxDia() {
        return limiteCajeroMaxDia;
    }

    /**
     * @param limiteCajeroMaxDia
     *            the limiteCajeroMaxDia to set
     */
    public void setLimiteCajeroMaxDia(String limiteCajeroMaxDia) {
        this.limiteCajeroMaxDia = limiteCajeroMaxDia;
    }

    /**
     * @return the limiteComprasMaxDia
     */
    public String getLimiteComprasMaxDia() {
        return limiteComprasMaxDia;
    }

    /**
     * @param limiteComprasMaxDia
     *            the limiteComprasMaxDia to set
     */
    public void setLimiteComprasMaxDia(String limiteComprasMaxDia) {
        this.limiteComprasMaxDia = limiteComprasMaxDia;
    }

    /**
     * @return the limiteInternetMaxDia
     */
    public String getLimiteInternetMaxDia() {
        return limiteInternetMaxDia;
    }

    /**
     * @param limiteInternetMaxDia
     *            the limiteInternetMaxDia to set
     */
    public void setLimiteInternetMaxDia(String limiteInternetMaxDia) {
        this.limiteInternetMaxDia = limiteInternetMaxDia;
    }

    /**
     * True when restriccionOperatoria is a substring of "234": "3" or "23" gives true, while "1"
     * or null gives false.
     */
    public boolean puedeActivar() {
        return (getRestriccionOperatoria() != null && "234".contains(getRestriccionOperatoria()));
    }

    /**
     * The same substring test against "13": "1" and "3" give true, while "2" or "0" give false.
     */
    public boolean puedeOperar() {
        return (getRestriccionOperatoria() != null && "13".contains(getRestriccionOperatoria()));
    }

    public boolean isComprasEspeciales() {
        return comprasEspeciales;
    }

    public void setComprasEspeciales(boolean comprasEspeciales) {
        this.comprasEspeciales = comprasEspeciales;
    }

    public boolean isDineroExpress() {
        return dineroExpress;
    }

    public void setDineroExpress(boolean dineroExpress) {
        this.dineroExpress = dineroExpress;
    }

    public boolean isFenretec() {
        return fenretec;
    }

    public void setFenretec(boolean fenretec) {
        this.fenretec = fenretec;
    }

    public boolean isContactLess() {
        return contactLess;
    }

    public void setContactLess(boolean contactLess) {
        this.contactLess = contactLess;
    }

    public String getRestriccionOperatoria() {
        return restriccionOperatoria;
    }

    public void setRestriccionOperatoria(String restriccionOperatoria) {
        this.restriccionOperatoria = restriccionOperatoria;
    }

    /**
     * The card number doubles as the network identifier, so this is null whenever the number is
     * null.
     */
    @Override
    public String getNetworkId() {
        return getNumeroTarjeta();
    }

}
