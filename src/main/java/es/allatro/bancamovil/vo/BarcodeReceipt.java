/*
 * Builds a payment receipt either from fields passed in directly or by slicing a numeric barcode,
 * and turns it into a Hashtable. fromBarcode creates an empty receipt and sets origin and
 * defaults. dispatchBarcode then reads a three-digit format code and passes the string to that
 * format's parse method, which reads fixed character ranges into the shared fields and sets valid.
 * formatAmount turns amounts into euros-comma-cents text, and parseDayMonthYear or parseJulianDate
 * turns dates into epoch milliseconds.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.SerializableVO;
import app.log.DebugLog;
import app.model.HashtableConvertible;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class BarcodeReceipt extends SerializableVO
{
    private int formatCode;
    private String barcodeOriginal;
    private boolean valid = false;
    private HashtableConvertible origin;
    private String amount;
    private String secondAmount;
    private String claveEmpresa;
    private String modalidad;
    private String sufijo;
    private long fechaLimite;
    private long secondDate;
    private String idCobro;
    private String referencia;
    private String extendedReference;
    private String reversalCode;
    private boolean domiciliarPago;

    /**
     * Used by fromBarcode, which fills in the fields itself.
     */
    private BarcodeReceipt()
    {
    }

    public BarcodeReceipt(HashtableConvertible origin, String amount, String claveEmpresa, String modalidad, String sufijo, long fechaLimite, String idCobro, String referencia, boolean domiciliarPago)
    {
        this.origin = origin;
        this.amount = amount;
        this.claveEmpresa = claveEmpresa;
        this.modalidad = modalidad;
        this.sufijo = sufijo;
        this.fechaLimite = fechaLimite;
        this.idCobro = idCobro;
        this.referencia = referencia;
        this.domiciliarPago = domiciliarPago;
    }

    /**
     * The origin is nested as its own table, under CUENTAORIGEN for a CuentaVO and under
     * TARJETAORIGEN otherwise. java.util.Hashtable rejects null values, so origin and every String
     * written here must be non-null, or this throws NullPointerException. secondAmount,
     * secondDate, extendedReference and reversalCode are not written.
     */
    @Override
    public Hashtable toKHashtable()
    {
        Hashtable atts = new Hashtable();
        if ((this.origin instanceof CuentaVO)) {
            atts.put("CUENTAORIGEN", this.origin.toKHashtable());
        } else {
            atts.put("TARJETAORIGEN", this.origin.toKHashtable());
        }
        atts.put("IMPORTE", getAmount());
        atts.put("CLAVE_EMPRESA", getClaveEmpresa());
        atts.put("MODALIDAD", getModalidad());
        atts.put("SUFIJO", getSufijo());
        atts.put("FECHA_LIMITE", Long.valueOf(getFechaLimite()));
        atts.put("ID_COBRO", getIdCobro());
        atts.put("REFERENCIA", getReferencia());
        atts.put("DOMICILIAR_PAGO", Boolean.valueOf(getDomiciliarPago()));
        return atts;
    }

    /**
     * Any exception while slicing or parsing, including the one thrown for format 523, is logged
     * and makes the result null. An unknown format code throws nothing, so the receipt comes back
     * with valid false and formatCode 0; callers must check for null and also check getValid().
     */
    public static BarcodeReceipt fromBarcode(HashtableConvertible origin, String barcode, boolean domiciliarPago)
    {
        BarcodeReceipt recibo = new BarcodeReceipt();
        try
        {
            recibo.setBarcodeOriginal(barcode);
            recibo.origin = origin;
            recibo.domiciliarPago = domiciliarPago;
            // The empty defaults keep modalidad and sufijo non-null for toKHashtable when a format
            // does not set them.
            recibo.modalidad = "";
            recibo.sufijo = "";
            recibo.dispatchBarcode(barcode);
        }
        catch (Exception e)
        {
            DebugLog.warnWithTrace("PagoRecibosVO", "Error al reconocer formato de codigo de barras [ " + e.getMessage() + " ]", e);
            recibo = null;
        }
        return recibo;
    }

    public HashtableConvertible getOrigin()
    {
        return this.origin;
    }

    public String getAmount()
    {
        return this.amount;
    }

    public String getSecondAmount()
    {
        return this.secondAmount;
    }

    public String getClaveEmpresa()
    {
        return this.claveEmpresa;
    }

    public String getModalidad()
    {
        return this.modalidad;
    }

    public String getSufijo()
    {
        return this.sufijo;
    }

    public long getFechaLimite()
    {
        return this.fechaLimite;
    }

    public long getSecondDate()
    {
        return this.secondDate;
    }

    public String getIdCobro()
    {
        return this.idCobro;
    }

    public String getReversalCode() {
        return this.reversalCode;
    }

    public String getReferencia()
    {
        return this.referencia;
    }

    public String getExtendedReference()
    {
        return this.extendedReference;
    }

    public String getBarcodeOriginal()
    {
        return this.barcodeOriginal;
    }

    public void setBarcodeOriginal(String barcodeOriginal)
    {
        this.barcodeOriginal = barcodeOriginal;
    }

    public boolean getDomiciliarPago()
    {
        return this.domiciliarPago;
    }

    public void setDomiciliarPago(boolean domiciliarPago)
    {
        this.domiciliarPago = domiciliarPago;
    }

    public int getFormatCode()
    {
        return this.formatCode;
    }

    public boolean getValid()
    {
        return this.valid;
    }

    @Override
    public String toString()
    {
        return "importe [ " + this.amount + " ] claveEmpresa [ " + this.claveEmpresa + " ] modalidad [ " + this.modalidad + " ]" + " sufijo [ " + this.sufijo + " ] fechaLimite [ " + this.fechaLimite + " ]" + " idCobro [ " + this.idCobro + " ] referencia [ " + this.referencia + " ]" + " domiciliarPago [ " + this.domiciliarPago + " ]" + " barcodeOriginal [ " + getBarcodeOriginal() + " ]";
    }

    private void dispatchBarcode(String barcode)
    throws Exception
    {
        // valid is reset first, so it ends up true only when a parse method runs to its last line.
        this.valid = false;
        // The format code sits at positions 2-4 of the barcode
        Integer code = Integer.valueOf(barcode.substring(2, 5));
        // For example, a barcode starting "90502" gives 502. Non-digits in that range throw
        // NumberFormatException, and a string shorter than five characters throws
        // StringIndexOutOfBoundsException; fromBarcode catches both.
        switch (code.intValue())
        {
            case 502:
                parseCode502(barcode);
                break;
            case 508:
                parseCode508(barcode);
                break;
            case 521:
                parseCode521(barcode);
                break;
            case 522:
                parseCode522(barcode);
                break;
            case 523:
                parseCode523(barcode);
                break;
            case 507:
                parseCode507(barcode);
        }
    }

    /**
     * Format 502 needs at least 38 characters: claveEmpresa at 5-10, referencia at 11-22, idCobro
     * at 23-29 and an eight-digit amount at 30-37.
     */
    private void parseCode502(String barcode)
    {
        this.formatCode = 502;
        this.claveEmpresa = barcode.substring(5, 11);
        this.referencia = barcode.substring(11, 23);
        this.idCobro = barcode.substring(23, 30);
        String importe = barcode.substring(30, 38);
        this.amount = formatAmount(importe);
        this.valid = true;
    }

    /**
     * Format 508 needs at least 48 characters: a ddMMyy date at 9-14 for fechaLimite, claveEmpresa
     * at 15-20, referencia at 21-32, idCobro at 34-39 and the amount at 40-47. Characters 5-8 and
     * 33 are not read.
     */
    private void parseCode508(String barcode)
    throws ParseException
    {
        this.formatCode = 508;
        this.claveEmpresa = barcode.substring(15, 21);
        this.referencia = barcode.substring(21, 33);
        this.idCobro = barcode.substring(34, 40);
        String importe = barcode.substring(40, 48);
        this.amount = formatAmount(importe);
        String ddmmyy = barcode.substring(9, 15);
        this.fechaLimite = parseDayMonthYear(ddmmyy);
        this.valid = true;
    }

    /**
     * Same layout as 502, except that idCobro spans ten characters (23-32), which moves the amount
     * to 33-40; modalidad is fixed to "2".
     */
    private void parseCode521(String barcode)
    {
        this.formatCode = 521;
        this.claveEmpresa = barcode.substring(5, 11);
        this.referencia = barcode.substring(11, 23);
        this.idCobro = barcode.substring(23, 33);
        String importe = barcode.substring(33, 41);
        this.amount = formatAmount(importe);
        this.modalidad = "2";
        this.valid = true;
    }

    /**
     * Format 522 needs at least 54 characters and carries two amounts and two day-of-year dates:
     * fechaLimite and amount come from 30-33 and 34-41, and secondDate and secondAmount come from
     * 42-45 and 46-53.
     */
    private void parseCode522(String barcode)
    throws ParseException
    {
        this.formatCode = 522;
        this.claveEmpresa = barcode.substring(5, 11);
        this.referencia = barcode.substring(11, 21);
        // extendedReference has to be built before referencia is reassigned. Both start with the
        // ten characters at 11-20, but they end with different pairs: 23-24 and 21-22.
        this.extendedReference = (this.referencia + barcode.substring(23, 25));
        this.referencia = (this.referencia + barcode.substring(21, 23));

        String jdlim = barcode.substring(30, 34);
        String jdncm = barcode.substring(42, 46);

        this.idCobro = barcode.substring(25, 30);
        // reversalCode is built before idCobro is overwritten, since both start from the five
        // characters at 25-29. With those characters "12345", jdlim "4032" and jdncm "4060",
        // idCobro becomes "5123454032" and reversalCode becomes "9123454060".
        this.reversalCode = ("9" + this.idCobro + jdncm);
        this.idCobro = ("5" + this.idCobro + jdlim);

        this.fechaLimite = parseJulianDate(jdlim);
        this.secondDate = parseJulianDate(jdncm);

        String importe1 = barcode.substring(34, 42);
        this.amount = formatAmount(importe1);
        String importe2 = barcode.substring(46, 54);
        this.secondAmount = formatAmount(importe2);

        this.modalidad = "2";
        this.valid = true;
    }

    // jdate holds the last digit of the year followed by the day of the year
    private long parseJulianDate(String jdate)
    throws ParseException
    {
        // c.get(1) reads Calendar.YEAR, and dividing it by ten drops its last digit; the barcode
        // supplies that digit plus the day of the year. In 2024, "4032" gives "2024032", which
        // parses as 1 February 2024 at local midnight. The decade always comes from the current
        // year.
        SimpleDateFormat format = new SimpleDateFormat("yyyyDDD");
        Calendar c = Calendar.getInstance();
        int year = c.get(1);
        int millenium = year / 10;
        Date d = format.parse(millenium + jdate);

        long timestamp = d.getTime();
        DebugLog.debug("Paseando fecha (" + year + ")[ " + millenium + " " + jdate + " ] YYYY MM DD[ " + d.getYear() + "-" + d.getMonth() + "-" + d.getDay() + " ]" + " [ " + timestamp + " ]");
        return timestamp;
    }

    private void parseCode523(String barcode)
    throws Exception
    {
        // Records the code and then throws, so fromBarcode returns null for this format.
        this.formatCode = 523;
        throw new Exception("Codigo 523 no implementado");
    }

    /**
     * Format 507 needs at least 45 characters: claveEmpresa at 5-12, sufijo at 13-15, referencia
     * at 16-28, idCobro at 29-34 and a ten-digit amount at 35-44.
     */
    private void parseCode507(String barcode)
    {
        this.formatCode = 507;
        this.claveEmpresa = barcode.substring(5, 13);
        this.sufijo = barcode.substring(13, 16);
        this.referencia = barcode.substring(16, 29);
        this.idCobro = barcode.substring(29, 35);
        String importe = barcode.substring(35, 45);
        this.amount = formatAmount(importe);
        this.valid = true;
    }

    // The last two digits are the cents
    private String formatAmount(String amount)
    {
        // The int round trip drops leading zeros: "00012345" gives "123,45" and "00000005" gives
        // "0,05". The euro digits must fit in an int, and the eight euro digits of a ten-digit
        // amount do.
        String euros = amount.substring(0, amount.length() - 2);
        String cents = amount.substring(amount.length() - 2);
        euros = Integer.valueOf(euros).toString();
        return euros + "," + cents;
    }

    private long parseDayMonthYear(String ddmmyy)
    throws ParseException
    {
        // SimpleDateFormat resolves the two-digit year relative to the current date, and the
        // result is local midnight; for example, "150324" gives 15 March of a year ending in 24.
        SimpleDateFormat format = new SimpleDateFormat("ddMMyy");
        Date d = format.parse(ddmmyy);
        return d.getTime();
    }
}
