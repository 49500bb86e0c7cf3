package insurance.vo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import com.elroro.vo.NotifHashIdProvider;

/**
 * Fields shared by every product, read from the Hashtable by key. Most String getters turn null
 * into "", but getNextInstallmentDateFormatted and getNotifHashId return the raw value.
 */
public class BaseProduct implements NotifHashIdProvider, Serializable {

    /** Tipo de producto */
    private String productType;             // Campo "TIPO_PRODUCTO"
    /** Titulo */
    private String title;                  // Campo "TITULO"
    /** Subtitulo */
    private String subtitle;               // Campo "SUBTITULO"
    /** Codigo de la categoria */
    private String categoryCode;            // Campo "CODIGO_CATEGORIA_PRODUCTO"
    /** Codigo de la subcategoria*/
    private String subcategoryCode;         // Campo "CODIGO_SUBCATEGORIA_PRODUCTO"
    /** Codigo de la tipología */
    private String typologyCode;            // Campo "CODIGO_TIPOLOGIA_PRODUCTO"
    /** Descripción comercial del producto */
    private String commercialDescription;   // Campo "DESCRIPCION_COMERCIAL_PRODUCTO"
    private String contractCode;            // Campo "CODIGO_CONTRATO"
    /** Codigo numérico unico del producto */
    private String nuc;                     // Campo "NUC"
    private String nextInstallmentDate;             // Campo "FECHA_PROXIMA_CUOTA"
    private String nextInstallmentDateFormatted;    // Campo "FECHA_PROXIMA_CUOTA_FORMATEADA"
    /** Numero de cuenta asociado al producto */
    private String iban;                   // Campo "IBAN_CUENTA_ASOCIADA"
    /** Identificador hash del producto dentro del Notif */
    private String notifHashId;             // Campo "NOTIF_HASH_ID"
    private String apiId;                   // Campo "API_ID"

    private DecimalFormat decimalFormat;

    /** Tipo de producto al que pertenece **/
    private int type;

    /**
     * Sets only the type. Every field, decimalFormat included, stays null, so parseDouble and
     * getProductCategoryId throw NullPointerException on an instance built this way.
     */
    public BaseProduct(int type) {
        setType(type);
    }

    public BaseProduct(Hashtable htProduct, int type) {
        // Spanish locale: "." groups thousands and "," marks decimals, so parseDouble("1.234,5")
        // gives 1234.5.
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));

        setType(type);

        productType = (String)htProduct.get("TIPO_PRODUCTO");

        title = (String)htProduct.get("TITULO");

        subtitle = (String)htProduct.get("SUBTITULO");

        categoryCode = (String)htProduct.get("CODIGO_CATEGORIA_PRODUCTO");

        subcategoryCode = (String)htProduct.get("CODIGO_SUBCATEGORIA_PRODUCTO");

        typologyCode = (String)htProduct.get("CODIGO_TIPOLOGIA_PRODUCTO");

        commercialDescription = (String)htProduct.get("DESCRIPCION_COMERCIAL_PRODUCTO");

        contractCode = (String)htProduct.get("CODIGO_CONTRATO");

        nuc = (String)htProduct.get("NUC");

        nextInstallmentDate = (String)htProduct.get("FECHA_PROXIMA_CUOTA");
        nextInstallmentDateFormatted = (String)htProduct.get("FECHA_PROXIMA_CUOTA_FORMATEADA");

        iban = (String)htProduct.get("IBAN_CUENTA_ASOCIADA");

        notifHashId = (String)htProduct.get("NOTIF_HASH_ID");

        apiId = (String)htProduct.get("API_ID");
    }

    /**
     * Obtiene el tipo de producto
     * @return Tipo de producto. Vacío en caso de ser nulo
     */
    public String getProductType() {
        return productType != null? productType : "";
    }

    /**
     * Establece el tipo de producto
     * @param productType Tipo de producto
     */
    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * Obtiene el tipo de producto al que pertenece.
     * @return Entero que indica el tipo de producto
     */
    public int getType() {
        return type;
    }

    /**
     * Establece el tipo de producto.
     * @param type tipo de notificación
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Obtiene el titulo
     * @return Titulo. Vacio en caso de ser nulo o no tener campo
     */
    public String getTitle() {
        return title != null? title : "";
    }

    /**
     * Obtiene el subtítulo
     * @return Subtítulo. Vacio en caso de ser nulo o no tener campo
     */
    public String getSubtitle() {
        return subtitle != null? subtitle : "";
    }

    /**
     * Obtiene el código de la subcategoria a la que pertenece
     * @return Subcategoría. Vacio en caso de ser nulo o no tener campo
     */
    public String getSubcategoryCode() {
        return subcategoryCode != null? subcategoryCode : "";
    }

    /**
     * Obtiene el NUC del producto
     * @return NUC. Vacio en caso de ser nulo o no tener campo
     */
    public String getNuc() {
        return nuc != null? nuc : "";
    }

    /**
     * Obtiene la fecha de la próxima cuota formateada
     * @return Fecha formateada
     */
    public String getNextInstallmentDateFormatted() {
        return nextInstallmentDateFormatted;
    }

    /**
     * Obtiene la cuenta asociada al producto
     * @return Número de cuenta. Vacío en caso de ser nulo o no tener campo
     */
    public String getIban() {
        return  iban != null? iban : "";
    }

    /**
     * Obtiene el identificador hash unico dentro del Notif
     * @return Identificador hash
     */
    @Override
    public String getNotifHashId() {
        return notifHashId;
    }

    /**
     * Obtiene el ID del producto dentro del API
     * @return ID del producto. Vacio en caso de ser nulo o no tener campo
     */
    public String getApiId(){
        return apiId != null? apiId : "";
    }

    /**
     * Parsea un string a double
     * @param doubleString Número a parsear
     * @return Número parseado o 0 en caso de no ser válido
     */
    public Double parseDouble(String doubleString) {
        try {
            // Parsing stops at the first unusable character, so trailing text is ignored. Only
            // text with no leading number falls back to 0.0.
            return decimalFormat.parse(doubleString).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0.0;
    }

    /**
     * Obtiene el día en números del mes
     */
    public String getDayOfMonth(){
        String day;
        if (getNextInstallmentDateFormatted() == null) {
            return "";
        }
        try {
            // The formatted next-installment date must be dd/MM/yyyy. The format is lenient, so an
            // out-of-range day rolls into the next month instead of failing. Only ParseException
            // is caught and turned into an empty string.
            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(getNextInstallmentDateFormatted());

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            day = dayFormat.format(c.getTime());

        } catch (ParseException e) {
            return "";
        }

        return String.valueOf(day);
    }

    /**
     * Obtiene el nombre del mes
     * @param fullName true para no abreviado false en caso contrario
     * @return Nombre del mes
     */
    public String getMonthName(boolean fullName) {
        if (getNextInstallmentDateFormatted() == null) {
            return "";
        }
        try {
            // Month names follow the device's default locale, not the Spanish locale used for
            // numbers.
            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(getNextInstallmentDateFormatted());

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            SimpleDateFormat monthFormat;
            // "MMMM" gives the full name and "MMM" the abbreviation.
            if (fullName) {
                monthFormat = new SimpleDateFormat("MMMM");
            } else {
                monthFormat = new SimpleDateFormat("MMM");
            }

            return monthFormat.format(c.getTime());

        } catch (ParseException e) {
        }

        return "";
    }

    /**
     * Obtiene el año en números
     */
    public String getYear() {
        String year;
        if (getNextInstallmentDateFormatted() == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(getNextInstallmentDateFormatted());

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            year = yearFormat.format(c.getTime());

        } catch (ParseException e) {
            return "";
        }

        return year;
    }

    /**
     * Obtiene el id de la categoría del producto.
     */
    public int getProductCategoryId() {
        // Reads the raw field, not getProductType, so a product without TIPO_PRODUCTO throws
        // NullPointerException here. Matching ignores case.
        if (productType.equalsIgnoreCase("HOGAR")) {
            return 1;
        } else if (productType.equalsIgnoreCase("VIDA")) {
            return 3;
        } else if (productType.equalsIgnoreCase("SALUD")) {
            return 4;
        } else if (productType.equalsIgnoreCase("DECESOS")) {
            return 2;
        } else if (productType.equalsIgnoreCase("AUTOS")) {
            return 0;
        } else if (productType.equalsIgnoreCase("ON-OFF")) {
            // Within ON-OFF only the ACCIDENTES subcategory gets 6. Any other ON-OFF subcategory
            // shares 5 with unknown product types.
            if (getSubcategoryCode().equalsIgnoreCase("ACCIDENTES")) {
                return 6;
            } else {
                return 5;
            }
        } else if (productType.equalsIgnoreCase("APORTACION_PLANES_PENSIONES")) {
            return 7;
        } else {
            // por defecto
            return 5;
        }
    }
}
