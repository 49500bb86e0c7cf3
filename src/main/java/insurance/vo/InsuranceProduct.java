package insurance.vo;

import com.elroro.vo.ImporteVO;
import com.elroro.vo.NotifHashIdProvider;
import com.lanvoto.widgets.coberturasonoff.CoverageOnOffConfiguratorView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Este objeto representa un producto de la categoría "Seguros".
 */
public class InsuranceProduct extends BaseProduct implements NotifHashIdProvider, Serializable {

    /** Number format para parsear números enteros */
    private DecimalFormat decimalFormat2 = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));

    private String onOffEnabled;            // Campo "ES_ON_OFF", para saber si es On-Off
    private String company;                 // Campo "EMPRESA"
    private String companyIconUrl;          // Campo "EMPRESA_URL_ICONO"
    private String issueDate;               // Campo "FECHA_EMISION"
    private String issueDateFormatted;      // Campo "FECHA_EMISION_FORMATEADA"
    private String effectDate;              // Campo "FECHA_EFECTO"
    private String effectDateFormatted;     // Campo "FECHA_EFECTO_FORMATEADA"
    private String initialEffectDate;       // Campo "FECHA_EFECTO_INICIAL"
    private String initialEffectDateFormatted;      // Campo "FECHA_EFECTO_INICIAL_FORMATEADA"
    private String renewalDate;             // Campo "FECHA_RENOVACION_VENCIMIENTO"
    private String renewalDateFormatted;    // Campo "FECHA_RENOVACION_VENCIMIENTO_FORMATEADA"
    private String flatRateNuc;             // Campo "NUC_TARIFA_PLANA"
    private String phone;                   // Campo "TELEFONO"
    private String paymentMethod;           // Campo "FORMA_PAGO"
    private String paymentMethodFormatted;  // Campo "FORMA_PAGO_FORMATEADA"
    private Vector<Hashtable<String, String>> coverages;   // Campo "COBERTURAS"

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Campos específicos por subcategorías, dentro de otro HASH
    /////////////////////////////////////////////////////////////////////////////////////////////
    private Hashtable<String, Object> variableData; // Campo "DATOS_VARIABLES"
    private ImporteVO balance;                      // Campo "SALDO"
    private ImporteVO contribution;                 // Campo "APORTACION"
    private ImporteVO grossIncome;                  // Campo "RENTA_BRUTA"
    private String allowsHiring;                    // Campo "PERMITE_CONTRATACIONES"
    private String guaranteed;                      // Campo "ESTA_GARANTIZADO"
    private ImporteVO premium;                      // Campo "PRIMA"
    private ImporteVO container;                    // Campo "CONTINENTE"
    private ImporteVO content;                      // Campo "CONTENIDO"
    private String riskAddress;                     // Campo "DIRECCION_RIESGO"
    private ImporteVO insuredCapital;               // Campo "CAPITAL_ASEGURADO"
    private String brand;                           // Campo "MARCA"
    private String brandIconUrl;                    // Campo "MARCA_URL_ICONO"
    private String model;                           // Campo "MODELO"
    private String registration;                    // Campo "MATRICULA"
    private String linkedAsset;                     // Campo "ACTIVO_VINCULADO"
    private Vector<Hashtable<String, String>> insureds; // Campo "ASEGURADOS"
    //////////////////////////////////////////////////////////////////////////////////////////////
    ////// Fin de los campos específicos por subcategorías
    /////////////////////////////////////////////////////////////////////////////////////////////

    private Hashtable<String, Object> operations;           // Campo "OPERATIVA"
    private String accountChangeAllowed;                    // Campo "CAMBIO_CUENTA"
    private String receiptDuplicate;                        // Campo "DUPLICADO_RECIBO"
    private String capitalChangeAllowed;                    // Campo "CAMBIO_CAPITALES"
    private String flatRateJoin;                            // Campo "ADHERIR_TARIFA_PLANA"
    private ImporteVO maxContent, minContent;               // Campo "MAX_CONTENIDO" y "MIN_CONTENIDO"
    private ImporteVO maxContainer, minContainer;           // Campo "MAX_CONTINENTE" y "MIN_CONTINENTE"
    private Vector<Hashtable<String, Object>> callMeBacks;  // Campo "CALL_ME_BACK"
    private String containerIncrement;                      // Campo "INCREMENTO_CONTINENTE"
    private String contentIncrement;                        // Campo "INCREMENTO_CONTENIDO"
    private String inWindow;                                // Campo "EN_VENTANA"

    /**
     * Datos adicionales On-Off
     */
    private InsuranceOnOffData onOffSettings;

    /**
     * Coberturas On-Off activas e inactivas
     */
    private Vector<Hashtable<String, Object>> coverageOnOffs;

    /**
     * URL de la landing de detalle de cobertura On-Off
     */
    private String coverageOnOffLandingUrl;

    /**
     * @param hashProduct Hashtable con todos los atributos, incluido el tipo de producto
     */
    public InsuranceProduct(Hashtable hashProduct){
        super(hashProduct, 1);

        // Must be read before isOnOffEnabled runs, since that check uses this field. Only "S", in
        // any case, switches the type to 2. Any other value, or no field at all, keeps the type 1
        // set by the super call.
        onOffEnabled = (String) hashProduct.get("ES_ON_OFF");
        if (isOnOffEnabled()) {
            setType(2);
        }

        company = (String)hashProduct.get("EMPRESA");

        companyIconUrl = (String)hashProduct.get("EMPRESA_URL_ICONO");

        issueDate = (String)hashProduct.get("FECHA_EMISION");

        issueDateFormatted = (String)hashProduct.get("FECHA_EMISION_FORMATEADA");

        effectDate = (String)hashProduct.get("FECHA_EFECTO");

        effectDateFormatted = (String) hashProduct.get("FECHA_EFECTO_FORMATEADA");

        initialEffectDate = (String) hashProduct.get("FECHA_EFECTO_INICIAL");

        initialEffectDateFormatted = (String) hashProduct.get("FECHA_EFECTO_INICIAL_FORMATEADA");

        renewalDate = (String) hashProduct.get("FECHA_RENOVACION_VENCIMIENTO");

        renewalDateFormatted = (String) hashProduct.get("FECHA_RENOVACION_VENCIMIENTO_FORMATEADA");

        flatRateNuc = (String) hashProduct.get("NUC_TARIFA_PLANA");

        phone = (String) hashProduct.get("TELEFONO");

        paymentMethod = (String) hashProduct.get("FORMA_PAGO");

        paymentMethodFormatted = (String) hashProduct.get("FORMA_PAGO_FORMATEADA");

        coverages = (Vector)hashProduct.get("COBERTURAS");

        // DATOS_VARIABLES, and OPERATIVA below, must be present. Both maps are read without a null
        // check, so a missing one throws NullPointerException. A value of another type throws
        // ClassCastException.
        variableData = (Hashtable) hashProduct.get("DATOS_VARIABLES");

        // Each amount is wrapped in a new ImporteVO even when its key is absent, so these fields
        // are never null after construction. What a wrapper holds for a missing map depends on
        // ImporteVO.
        balance = new ImporteVO( (Hashtable) variableData.get("SALDO"));

        contribution = new ImporteVO( (Hashtable) variableData.get("APORTACION"));

        grossIncome = new ImporteVO( (Hashtable) variableData.get("RENTA_BRUTA"));

        allowsHiring = (String) variableData.get("PERMITE_CONTRATACIONES");

        guaranteed = (String) variableData.get("ESTA_GARANTIZADO");

        premium = new ImporteVO( (Hashtable) variableData.get("PRIMA"));

        container = new ImporteVO( (Hashtable) variableData.get("CONTINENTE"));

        content = new ImporteVO( (Hashtable) variableData.get("CONTENIDO"));

        riskAddress = (String) variableData.get("DIRECCION_RIESGO");

        insuredCapital = new ImporteVO( (Hashtable) variableData.get("CAPITAL_ASEGURADO"));

        brand = (String) variableData.get("MARCA");

        brandIconUrl = (String)variableData.get("MARCA_URL_ICONO");

        model = (String) variableData.get("MODELO");

        registration = (String) variableData.get("MATRICULA");

        linkedAsset = (String) variableData.get("ACTIVO_VINCULADO");

        // The cast is unchecked: element types are only checked when an element is read.
        insureds = (Vector<Hashtable<String, String>>)variableData.get("ASEGURADOS");

        operations = (Hashtable) hashProduct.get("OPERATIVA");

        accountChangeAllowed = (String) operations.get("CAMBIO_CUENTA");

        capitalChangeAllowed = (String) operations.get("CAMBIO_CAPITALES");

        receiptDuplicate = (String) operations.get("DUPLICADO_RECIBO");

        flatRateJoin = (String) operations.get("ADHERIR_TARIFA_PLANA");

        // The limits follow the same rule: each is a fresh ImporteVO even if its key is missing,
        // so the limit getters below never meet a null field.
        maxContent = new ImporteVO((Hashtable) operations.get("MAX_CONTENIDO"));

        minContent = new ImporteVO((Hashtable)operations.get("MIN_CONTENIDO"));

        maxContainer = new ImporteVO((Hashtable)operations.get("MAX_CONTINENTE"));

        minContainer = new ImporteVO((Hashtable)operations.get("MIN_CONTINENTE"));

        callMeBacks = (Vector)operations.get("CALL_ME_BACK");

        containerIncrement = (String) operations.get("INCREMENTO_CONTINENTE");

        contentIncrement = (String) operations.get("INCREMENTO_CONTENIDO");

        inWindow = (String) operations.get("EN_VENTANA");

        //////////////////////////////////////////////////
        // Datos específicos de los seguros On-Off
        //////////////////////////////////////////////////
        onOffSettings = new InsuranceOnOffData((Hashtable<String, Object>) hashProduct.get("DATOS_ON_OFF"));
        // These two may be absent. The list getters below return null when COBERTURAS_ON_OFF is
        // missing. The vector is kept by reference, so updateCoverageOnOff also changes the
        // hashtable the caller passed in.
        coverageOnOffs = (Vector) hashProduct.get("COBERTURAS_ON_OFF");
        coverageOnOffLandingUrl = (String) hashProduct.get("COBERTURAS_ON_OFF_URL_LANDING");

    }

    /**
     * Obtiene el nombre de la compañia
     * @return Nombre de la compañia. Vacío en caso de no tener el campo o que sea nulo
     */
    public String getCompany() {
        return company != null ? company : "";
    }

    /**
     * Obtiene el logo de la compañia.
     * @return URL del logo de la compañia
     */
    public String getCompanyIconUrl() {
        return companyIconUrl;
    }

    /**
     * Indica si el seguro tiene NUC de tarifa plana
     * @return true si lo tiene sino false
     */
    public boolean hasFlatRateNuc() {
        // An empty string counts as no NUC. Text made only of spaces counts as present.
        return flatRateNuc != null && !flatRateNuc.equalsIgnoreCase("");
    }

    /**
     * Obtiene si el seguro es On-Off o no
     * @return true en caso de ser On-Off, sino false
     */
    public boolean isOnOffEnabled() {
        return onOffEnabled != null && onOffEnabled.equalsIgnoreCase("S");
    }

    /**
     * Obtiene el teléfono del seguro
     * @return Teléfono. Vacío en caso de ser nulo
     */
    public String getPhone() {
        return phone != null? phone : "";
    }

    /**
     * Obtiene la forma de pago formateada
     */
    public String getPaymentMethodFormatted() {
        return paymentMethodFormatted;
    }

    /**
     * Obtiene las descripciones de las coberturas
     */
    public ArrayList<String> getCoverageDescriptions() {
        ArrayList<String> list = new ArrayList<String>();
        // COBERTURAS must be present, otherwise this throws NullPointerException. An entry without
        // DESCRIPCION adds null, so positions stay aligned with the coverages.
        for (int i=0; i<coverages.size(); i++){
            list.add(coverages.get(i).get("DESCRIPCION"));
        }

        return list;
    }

    /**
     * Obtiene el contenido del campo saldo ya formateado
     * @return Contenido formateado. Vacío en caso de ser nulo
     */
    public String getBalanceFormatted() {
        return balance != null? balance.getFormatImporte() : "";
    }

    /**
     * Obtiene el contenido del campo prima ya formateado
     * @return Contenido formateado. Vacío en caso de ser nulo o no tener el campo
     */
    public String getPremiumFormatted() {
        return premium != null? premium.getFormatImporte(): "";
    }

    /**
     * Obtiene el contenido del campo prima
     * @return Contenido del campo en bruto. En bruto significa que no está formateado
     */
    public ImporteVO getPremium() {
        return premium;
    }

    public double getPremiumAmount(){
        return premium.getImporteInDouble();
    }

    /**
     * Obtiene el contenido del campo continente
     * @return Contenido del campo en bruto. En bruto significa que no está formateado
     */
    public ImporteVO getContainer() {
        return container;
    }

    /**
     * Obtiene el contenido del campo continente ya formateado
     * @return Contenido formateado. Vacío en caso de ser nulo o no tener el campo
     */
    public String getContainerFormatted() {
        return container != null? container.getFormatImporte(): "";
    }

    /**
     * Obtiene el valor numérico importe del campo continente
     * @return Retorna p.ej. 100,23, solo del importe
     */
    public double getContainerAmount(){
        return container.getImporteInDouble();
    }

    /**
     * Obtiene la moneda del valor del continente
     */
    public String getContainerCurrency(){
        return container.getMoneda();
    }

    /**
     * Obtiene el contenido del campo contenido
     * @return Contenido del campo en bruto. En bruto significa que no está formateado
     */
    public ImporteVO getContent() {
        return content;
    }

    /**
     * Obtiene el contenido del campo contenido ya formateado
     * @return Contenido formateado. Vacío en caso de ser nulo o no tener el campo
     */
    public String getContentFormatted() {
        return content != null? content.getFormatImporte(): "";
    }

    /**
     * Obtiene el valor numérico importe del campo contenido
     * @return Retorna p.ej. 100,23, solo del importe
     */
    public double getContentAmount(){
        return content.getImporteInDouble();
    }

    /**
     * Obtiene la moneda del valor del contenido
     */
    public String getContentCurrency(){
        return content.getMoneda();
    }

    /**
     * Obtiene la dirección del riesgo
     * @return String con la dirección del riesgo, en caso de ser nulo
     * su valor por defecto es vacío
     */
    public String getRiskAddress() {
        return riskAddress != null? riskAddress : "";
    }

    /**
     * Obtiene el capital asegurado formateado
     * @return Importe formateado. Vacío en caso de ser nulo
     */
    public String getInsuredCapitalFormatted() {
        return insuredCapital != null? insuredCapital.getFormatImporte() : "";
    }

    /**
     * Obtiene el valor numérico del capital asegurado
     * @return Retorna p.ej. 100,23, solo del importe
     */
    public double getInsuredCapitalAmount() {
        return insuredCapital.getImporteInDouble();
    }

    /**
     * Obtiene la marca del vehiculo
     * @return Marca. Vacío en caso de ser nulo o no tener el valor
     */
    public String getBrand() {
        return brand != null? brand : "";
    }

    /**
     * Obtiene el logo de la marca
     * @return URL del logo
     */
    public String getBrandIconUrl() {
        return brandIconUrl;
    }

    /**
     * Obtiene el modelo del vehiculo
     * @return Modelo del vehiculo. Vacío en caso de ser nulo o no tener el valor
     */
    public String getModel() {
        return model != null? model : "";
    }

    /**
     * Obtiene la matrícula del vehículo
     * @return Matrícula. Vacío en caso de ser nulo o no tener el valor
     */
    public String getRegistration() {
        return registration != null? registration : "";
    }

    /**
     * Obtiene el activo vinculado del vehiculo
     * @return Activo vinculado. Vacío en caso de ser nulo o no tener el valor
     */
    public String getLinkedAsset() {
        return linkedAsset != null? linkedAsset : "";
    }

    /**
     * Obtiene si el seguro admite el cambio de cuenta
     * @return S si admite el cambio de cuenta sino admite N. Valor por defecto N
     */
    public String getAccountChangeAllowed() {
        return accountChangeAllowed != null? accountChangeAllowed : "N";
    }

    /**
     * Obtiene el valor del campo duplicado de recibo.
     * @return S o N. Valor por defecto N
     */
    public String getReceiptDuplicate() {
        return receiptDuplicate != null? receiptDuplicate : "N";
    }

    /**
     * Obtiene si se permite cambio de capitales
     * @return S si se permite, N en caso contrario. Valor por defecto N
     */
    public String getCapitalChangeAllowed() {
        return capitalChangeAllowed != null? capitalChangeAllowed : "N";
    }

    /**
     * Indica si el seguro está adherido a la tarifa plana
     * @return true si lo está, sino false
     */
    public boolean isFlatRateJoined() {
        // Null safe because getFlatRateJoin defaults to "N". Only "S", in any case, gives true.
        return getFlatRateJoin().equalsIgnoreCase("S");
    }

    /**
     * Obtiene el valor del campo adherir tarifa plana
     * @return Valor del campo. Valor por defecto N
     */
    public String getFlatRateJoin() {
        return flatRateJoin != null? flatRateJoin : "N";
    }

    /**
     * Obtiene el máximo de contenido
     */
    public double getMaxContentAmount() {
        return  maxContent.getImporteInDouble();
    }
    /**
     * Obtiene el mínimo de contenido
     */
    public double getMinContentAmount() {
        return minContent.getImporteInDouble();
    }

    /**
     * Obtiene el máximo de continente
     */
    public double getMaxContainerAmount() {
        return maxContainer.getImporteInDouble();
    }

    /**
     * Obtiene el mínimo para el continente
     */
    public double getMinContainerAmount() {
        return minContainer.getImporteInDouble();
    }

    /**
     * Obtiene el incremento del continente
     * @return Entero en caso de ser válido sino 0
     */
    public int getContainerIncrement() {
        // A missing field gives 0 without parsing. A present but unparsable one also ends as 0
        // through parseInteger.
        return containerIncrement != null? parseInteger(containerIncrement) : 0;
    }

    /**
     * Obtiene el incremento del contenido
     * @return Entero en caso de ser válido sino 0
     */
    public int getContentIncrement() {
        return contentIncrement != null? parseInteger(contentIncrement) : 0;
    }

    /**
     * Parsea un string a entero
     * @param intString Número a parsear
     * @return Número parseado o 0 en caso de no ser válido
     */
    public int parseInteger(String intString) {
        try {
            // Parsed with Spanish grouping and decimal signs and truncated toward zero: "1.500"
            // gives 1500 and "2,9" gives 2. Parsing stops at the first character it cannot use, so
            // "15x" gives 15. Only text with no leading number throws ParseException. The callers
            // above check for null before calling.
            return decimalFormat2.parse(intString).intValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Indica si se está en la ventana del seguro o no.
     * @return true si lo está, sino false
     */
    public boolean isInWindow(){
        // getInWindow returns the raw field with no default, so EN_VENTANA must be present or this
        // throws NullPointerException. Only "S", in any case, gives true.
        return getInWindow().equalsIgnoreCase("S");
    }

    /**
     * Obtiene un string que indica si se está dentro de la ventana para hacer cambios.
     * @return S si lo está N en caso contrario
     */
    public String getInWindow(){
        return inWindow;
    }

    // <editor-fold defaultstate="collapsed" desc="getters On-Off">
    /** Obtiene la información genérica On-Off de un Seguro.
     */
    public InsuranceOnOffData getOnOffSettings() {
        return onOffSettings;
    }

    /**
     * Obtiene las coberturas On-Off activas e inactivas.
     */
    public ArrayList<CoverageOnOff> getCoverageOnOffs() {
        // Returns null, not an empty list, when COBERTURAS_ON_OFF was absent. A fresh list of
        // wrappers is built on every call.
        if (coverageOnOffs != null) {
            ArrayList<CoverageOnOff> coverageList = new ArrayList<CoverageOnOff>();
            for (int i=0; i<coverageOnOffs.size(); i++) {
                coverageList.add(new CoverageOnOff(coverageOnOffs.get(i)));
            }
            return coverageList;
        }

        return null;
    }

    /**
     * Obtiene las coberturas On-Off activas e inactivas como objetos de la vista de detalle del seguro.
     */
    public ArrayList<CoverageOnOffConfiguratorView.CoverageOnOffView> getCoverageOnOffViews() {
        // Same null rule as getCoverageOnOffs. The views are rebuilt from the current hashtables,
        // so they reflect earlier updateCoverageOnOff calls.
        if (coverageOnOffs != null) {
            ArrayList<CoverageOnOffConfiguratorView.CoverageOnOffView> coverageList = new ArrayList<CoverageOnOffConfiguratorView.CoverageOnOffView>();
            for (int i=0; i<coverageOnOffs.size(); i++) {
                coverageList.add(new CoverageOnOff(coverageOnOffs.get(i)).toCoverageOnOffView());
            }
            return coverageList;
        }

        return null;
    }

    /**
     * Actualiza los datos de una cobertura On-Off.
     * @param coverageStateChange el objeto con los nuevos datos
     */
    public void updateCoverageOnOff(CoverageOnOffStateChange coverageStateChange) {
        // An unknown coverage code, or no On-Off coverages at all, leaves everything unchanged.
        int index = findCoverageIndex(coverageStateChange.getCoverageCode());
        if (index >= 0) {
                // Writes go into the shared hashtable, so later getCoverageOnOffs and
                // getCoverageOnOffViews calls see the new values. Hashtable rejects null values. A
                // null subtitle or date throws NullPointerException partway through, after the
                // earlier keys were already written.
                coverageOnOffs.get(index).put("ESTADO", CoverageStatus.valueOf(coverageStateChange.getState()).name());
                coverageOnOffs.get(index).put("SUBTITULO", coverageStateChange.getSubtitle());
                coverageOnOffs.get(index).put("FECHA_PROTEGIDO_HASTA", coverageStateChange.getProtectedUntilDate());
                coverageOnOffs.get(index).put("FECHA_ULTIMA_ACTIVACION", coverageStateChange.getLastActivationDate());
                coverageOnOffs.get(index).put("FECHA_ULTIMA_DESACTIVACION", coverageStateChange.getLastDeactivationDate());
        }
    }

    /**
     * Obtiene la URL de landing de la pantalla detalle de cobertura On-Off.
     */
    public String getCoverageOnOffLandingUrl() {
        return coverageOnOffLandingUrl;
    }

    /**
     * Obtiene el índice de la cobertura en la lista de coberturas On-Off de un Seguro.
     * @param coverageCode código de la cobertura buscada.
     * @return índice de la cobertura o -1 si no se encuentra
     */
    private int findCoverageIndex(String coverageCode) {
        if (coverageOnOffs != null) {
            for (int i=0; i<coverageOnOffs.size(); i++) {
                // The first entry with a matching code wins. Every entry checked must carry
                // CODIGO_COBERTURA, since a missing one throws NullPointerException before later
                // entries are reached.
                if (coverageOnOffs.get(i).get("CODIGO_COBERTURA").equals(coverageCode)) {
                    return i;
                }
            }
        }

        return -1;
    }
    // </editor-fold>>

    // <editor-fold defaultstate="collapsed" desc="getters CallMeBacks">
    public ArrayList<CallMeBack> getCallMeBacks(){
        // Returns null when CALL_ME_BACK was absent, otherwise a new list built on each call.
        if (callMeBacks != null) {
            ArrayList<CallMeBack> list = new ArrayList<CallMeBack>();
            for (int i=0; i<callMeBacks.size(); i++) {
                list.add(new CallMeBack(callMeBacks.get(i)));
            }

            return list;
        }

        return null;
    }
    // </editor-fold>>
}
