package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * VO que contiene los datos referentes al crédito preaprobado asociado a un cliente
 */
public class PreauthorizedCredit implements Serializable {
    /**
     * Formato numérico español usado para convertir los importes.
     */
    private DecimalFormat numberFormat;

    /**
     * Propiedad que almacena el identificador del preautorizado.
     */
    private String preauthorizedId;

    /**
     * Propiedad que almacena el tipo nominal de intereses.
     */
    private String nominalInterestType;

    /**
     * Propiedad que almacena el máximo limite de credito.
     */
    private String maxCreditLimit;

    /**
     * Propiedad que almacena la divisa del límite de crédito máximo.
     */
    private String maxCreditCurrency;

    /**
     * Propiedad que almacena el límite de crédito mínimo.
     */
    private String minCreditLimit;

    /**
     * Propiedad que almacena la divisa del límite de crédito mínimo.
     */
    private String minCreditCurrency;

    /**
     * Propiedad que almacena el cambio de credito mínimo.
     */
    private String minCreditExchange;

    /**
     * Propiedad que almacena la divisa de cambio de credito mínimo.
     */
    private String minCreditExchangeCurrency;

    /**
     * Propiedad que almacena el límite de traspaso máximo.
     */
    private String maxTransferLimit;

    /**
     * Propiedad que almacena la divisa de limite traspaso máximo.
     */
    private String maxTransferCurrency;

    /**
     * Propiedad que almacena el límite de traspaso mínimo.
     */
    private String minTransferLimit;

    /**
     * Propiedad que almacena la divisa de limite traspaso mínimo.
     */
    private String minTransferCurrency;

    /**
     * Propiedad que almacena el cambio de traspaso mínimo.
     */
    private String minTransferExchange;

    /**
     * Propiedad que almacena la divisa cambio de traspaso mínimo.
     */
    private String minTransferExchangeCurrency;

    /**
     * Propiedad que almacena el importe de cuota mínima mensual.
     */
    private String minMonthlyFee;

    /**
     * Propiedad que almacena la divisa de cuota mínima mensual.
     */
    private String minMonthlyFeeCurrency;

    /**
     * Propiedad que almacena el cambio de cuota.
     */
    private String feeExchange;

    /**
     * Propiedad que almacena la divisa del cambio de cuota.
     */
    private String feeExchangeCurrency;

    /**
     * Propiedad que almacena el porcentaje de cuota mínima sobre el crédito.
     */
    private String minCreditPercent;

    /**
     * Propiedad que almacena el porcentaje de cuota máxima sobre el crédito.
     */
    private String maxCreditPercent;

    /**
     * Propiedad que almacena el cambio de modalidad por defecto.
     */
    private String defaultModalityExchange;

    /**
     * Propiedad que almacena el código de modalidad por defecto.
     */
    private String defaultModalityCode;

    /**
     * Propiedad que almacena el código de modalidad pago a fin de mes.
     */
    private String endOfMonthModalityCode;

    /**
     * Propiedad que almacena el tipo de interés de modalidad pago a fin de mes.
     */
    private String endOfMonthInterestType;

    /**
     * Propiedad que almacena el código de modalidad pago aplazada.
     */
    private String deferredModalityCode;

    /**
     * Propiedad que almacena las comisiones de la modalidad pago aplazada.
     */
    private Vector<InterestRateVO> deferredCommissions;

    /**
     * Propiedad que almacena el código de modalidad pago cuota mensual.
     */
    private String monthlyInstallmentCode;

    /**
     * Propiedad que almacena el tipo de interés de modalidad pago cuota mensual.
     */
    private String monthlyInstallmentInterestType;

    /**
     * Propiedad que almacena la tasa anual equivalente de modalidad pago cuota mensual.
     */
    private String monthlyInstallmentApr;

    /**
     * Propiedad que almacena el importe de cuota mínima de modalidad pago cuota mensual.
     */
    private String monthlyInstallmentMinAmount;

    /**
     * Propiedad que almacena la divisa de cuota mínima de modalidad pago cuota mensual.
     */
    private String monthlyInstallmentMinCurrency;

    /**
     * Propiedad que almacena el porcentaje mínimo de modalidad pago cuota mensual.
     */
    private String monthlyInstallmentMinPercent;

    /**
     * Propiedad que almacena la comisión de mantenimiento del primer año.
     */
    private String firstYearMaintenanceFee;

    /**
     * Propiedad que almacena la divisa de la comisión de mantenimiento del primer año.
     */
    private String firstYearMaintenanceFeeCurrency;

    /**
     * Propiedad que almacena la comisión de mantenimiento del resto de años.
     */
    private String otherYearsMaintenanceFee;

    /**
     * Propiedad que almacena la divisa de la comisión de mantenimiento del resto de años.
     */
    private String otherYearsMaintenanceFeeCurrency;

    /**
     * Propiedad que almacena si el crédito es asegurable.
     */
    private boolean insurable;

    /**
     * Constructor VO que recibe una <tt>Hashtable<tt>.
     * @param values
     *            datos provenientes del servidor.
     */
    public PreauthorizedCredit(Hashtable values) {
        super();
        // The locale is fixed to es-ES so amounts from the server parse the same whatever the
        // device locale is: '.' groups thousands and ',' marks decimals. The cast relies on that
        // locale's number instance being a DecimalFormat. Only the *Amount getters use it.
        numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));
        // Every value is cast to String, so a value of another type raises ClassCastException. A
        // missing key leaves its field null, and the *Amount getter for that field then throws
        // NullPointerException instead of returning 0.0.
        setPreauthorizedId((String) values.get("ID_PREAUTORIZADO"));

        setNominalInterestType((String) values.get("TIPO_INTERES_NOMINAL"));

        setMaxCreditLimit((String) values.get("LIMITE_CREDITO_MAXIMO"));
        setMaxCreditCurrency((String) values.get("DIVISA_CREDITO_MAXIMO"));

        setMinCreditLimit((String) values.get("LIMITE_CREDITO_MINIMO"));
        setMinCreditCurrency((String) values.get("DIVISA_CREDITO_MINIMO"));

        setMinCreditExchange((String) values.get("CAMBIO_CREDITO_MINIMO"));
        setMinCreditExchangeCurrency((String) values.get("DIVISA_CAMBIO_CREDITO_MINIMO"));

        setMaxTransferLimit((String) values.get("LIMITE_TRASPASO_MAXIMO"));
        setMaxTransferCurrency((String) values.get("DIVISA_TRASPASO_MAXIMO"));

        setMinTransferLimit((String) values.get("LIMITE_TRASPASO_MINIMO"));
        setMinTransferCurrency((String) values.get("DIVISA_TRASPASO_MINIMO"));

        setMinTransferExchange((String) values.get("CAMBIO_TRASPASO_MINIMO"));
        setMinTransferExchangeCurrency((String) values.get("DIVISA_CAMBIO_TRASPASO_MINIMO"));

        setMinMonthlyFee((String) values.get("CUOTA_MINIMA_MENSUAL"));
        setMinMonthlyFeeCurrency((String) values.get("DIVISA_CUOTA_MINIMA_MENSUAL"));

        setFeeExchange((String) values.get("CAMBIO_CUOTA"));
        setFeeExchangeCurrency((String) values.get("DIVISA_CAMBIO_CUOTA"));

        setMaxCreditPercent((String) values.get("PCTGE_CUOTA_MAXIMA_AL_CREDITO"));
        setMinCreditPercent((String) values.get("PCTGE_CUOTA_MINIMA_AL_CREDITO"));

        setDefaultModalityExchange((String) values.get("CAMBIO_MODALIDAD_POR_DEFECTO"));
        setDefaultModalityCode((String) values.get("CODIGO_MODALIDAD_POR_DEFECTO"));
        
        setEndOfMonthModalityCode((String) values.get("MOD_PAGO_FIN_MES_CODIGO"));
        setEndOfMonthInterestType((String) values.get("MOD_PAGO_FIN_MES_TIPO_INTERES"));
        
        setDeferredModalityCode((String) values.get("MOD_PAGO_APLAZADA_CODIGO"));
        // Each element of this list must be a Hashtable, or the cast in the loop raises
        // ClassCastException.
        Vector commissions = (Vector) values.get("MOD_PAGO_APLAZADA_COMISIONES");
        // A fresh empty Vector is set before filling it. After construction the list is non-null
        // even when the key is missing or the list is empty.
        this.setDeferredCommissions(new Vector<InterestRateVO>());
        if (commissions != null && commissions.size() > 0) {
            Enumeration deferredCommissionEnum = commissions.elements();
            while (deferredCommissionEnum.hasMoreElements()) {
                Hashtable elements = (Hashtable) deferredCommissionEnum.nextElement();
                InterestRateVO deferredCommission = new InterestRateVO(elements);
                // Commissions keep the order in which the server sent them.
                this.getDeferredCommissions().addElement(deferredCommission);
            }
        }
        
        setMonthlyInstallmentCode((String) values.get("MOD_PAGO_CUOTA_MENSUAL_CODIGO"));
        setMonthlyInstallmentInterestType((String) values.get("MOD_PAGO_CUOTA_MENSUAL_TIPO_INTERES"));
        setMonthlyInstallmentApr((String) values.get("MOD_PAGO_CUOTA_MENSUAL_TAE"));
        setMonthlyInstallmentMinAmount((String) values.get("MOD_PAGO_CUOTA_MENSUAL_IMPORTE_CUOTA_MINIMA"));
        setMonthlyInstallmentMinCurrency((String) values.get("MOD_PAGO_CUOTA_MENSUAL_DIVISA_IMPORTE_CUOTA_MINIMA"));
        setMonthlyInstallmentMinPercent((String) values.get("MOD_PAGO_CUOTA_MENSUAL_PCTGE_MINIMO_CUOTA"));
        
        setFirstYearMaintenanceFee((String) values.get("COMISION_MANTENIMIENTO_PRIMER_ANHO"));
        setFirstYearMaintenanceFeeCurrency((String) values.get("DIVISA_COMISION_MANTENIMIENTO_PRIMER_ANHO"));
        setOtherYearsMaintenanceFee((String) values.get("COMISION_MANTENIMIENTO_RESTO_ANHOS"));
        setOtherYearsMaintenanceFeeCurrency((String) values.get("DIVISA_COMISION_MANTENIMIENTO_RESTO_ANHOS"));
        
        // Only "SI", in any case, marks the credit as insurable. A missing key or any other text
        // gives false, without a NullPointerException, because the literal is the receiver.
        setInsurable("SI".equalsIgnoreCase((String) values.get("ES_ASEGURABLE")));
    }

    /**
     * Parses text in Spanish notation, for example "1.234,56" gives 1234.56 and "12,5" gives 12.5.
     * Parsing stops at the first character it cannot use, so "100 EUR" gives 100.0. Text that does
     * not start with a number gives 0.0 after printing the stack trace, so a result of 0.0 can
     * also mean bad input. A null argument is not caught.
     */
    public Double parseAmount(String amount) {
        Double parsedAmount = 0.00;
        if (amount == null) {
            return parsedAmount;
        }
        try {
            // parse returns a Long for whole numbers and a Double otherwise. doubleValue handles
            // both.
            parsedAmount = numberFormat.parse(amount).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedAmount;
    }

    /**
     * Numeric form of the minimum credit limit. The currency held next to it is not applied.
     */
    public Double getMinCreditLimitAmount() {
        return parseAmount(this.minCreditLimit);
    }

    public Double getMaxTransferLimitAmount() {
        return parseAmount(this.maxTransferLimit);
    }

    public Double getMinTransferLimitAmount() {
        return parseAmount(this.minTransferLimit);
    }

    public Double getMinMonthlyFeeAmount() {
        return parseAmount(this.minMonthlyFee);
    }

    public void setPreauthorizedId(String preauthorizedId) {
        this.preauthorizedId = preauthorizedId;
    }

    public String getNominalInterestType() {
        return nominalInterestType;
    }

    /**
     * The Double from parseAmount is unboxed into a primitive. The rate is read as a plain number,
     * so "4,5" gives 4.5.
     */
    public double getNominalInterestAmount() {
        return parseAmount(nominalInterestType);
    }

    public void setNominalInterestType(String nominalInterestType) {
        this.nominalInterestType = nominalInterestType;
    }

    public void setMaxCreditLimit(String maxCreditLimit) {
        this.maxCreditLimit = maxCreditLimit;
    }

    public String getMaxCreditCurrency() {
        return maxCreditCurrency;
    }

    public void setMaxCreditCurrency(String maxCreditCurrency) {
        this.maxCreditCurrency = maxCreditCurrency;
    }

    public String getMinCreditLimit() {
        return minCreditLimit;
    }

    public void setMinCreditLimit(String minCreditLimit) {
        this.minCreditLimit = minCreditLimit;
    }

    public void setMinCreditCurrency(String minCreditCurrency) {
        this.minCreditCurrency = minCreditCurrency;
    }

    public String getMaxTransferLimit() {
        return maxTransferLimit;
    }

    public void setMaxTransferLimit(String maxTransferLimit) {
        this.maxTransferLimit = maxTransferLimit;
    }

    public String getMaxTransferCurrency() {
        return maxTransferCurrency;
    }

    public void setMaxTransferCurrency(String maxTransferCurrency) {
        this.maxTransferCurrency = maxTransferCurrency;
    }

    public String getMinTransferLimit() {
        return minTransferLimit;
    }

    public void setMinTransferLimit(String minTransferLimit) {
        this.minTransferLimit = minTransferLimit;
    }

    public void setMinTransferCurrency(String minTransferCurrency) {
        this.minTransferCurrency = minTransferCurrency;
    }

    public String getMinMonthlyFee() {
        return minMonthlyFee;
    }

    public void setMinMonthlyFee(String minMonthlyFee) {
        this.minMonthlyFee = minMonthlyFee;
    }

    public void setMinMonthlyFeeCurrency(String minMonthlyFeeCurrency) {
        this.minMonthlyFeeCurrency = minMonthlyFeeCurrency;
    }

    /**
     * Only the stored text is parsed. The exchange currency field plays no part in the result.
     */
    public double getMinCreditExchangeAmount() {
        return parseAmount(this.minCreditExchange);
    }

    public void setMinCreditExchange(String minCreditExchange) {
        this.minCreditExchange = minCreditExchange;
    }

    public void setMinCreditExchangeCurrency(String minCreditExchangeCurrency) {
        this.minCreditExchangeCurrency = minCreditExchangeCurrency;
    }

    public double getMinTransferExchangeAmount() {
        return parseAmount(this.minTransferExchange);
    }

    public void setMinTransferExchange(String minTransferExchange) {
        this.minTransferExchange = minTransferExchange;
    }

    public void setMinTransferExchangeCurrency(String minTransferExchangeCurrency) {
        this.minTransferExchangeCurrency = minTransferExchangeCurrency;
    }

    public double getFeeExchangeAmount() {
        return parseAmount(this.feeExchange);
    }

    public void setFeeExchange(String feeExchange) {
        this.feeExchange = feeExchange;
    }

    public void setFeeExchangeCurrency(String feeExchangeCurrency) {
        this.feeExchangeCurrency = feeExchangeCurrency;
    }

    /**
     * Percentages go through the number parser, not a percent format, so "12,5" gives 12.5 and not
     * 0.125.
     */
    public double getMinCreditPercentAmount() {
        return parseAmount(this.minCreditPercent);
    }

    public void setMinCreditPercent(String minCreditPercent) {
        this.minCreditPercent = minCreditPercent;
    }

    public double getMaxCreditPercentAmount() {
        return parseAmount(this.maxCreditPercent);
    }

    public void setMaxCreditPercent(String maxCreditPercent) {
        this.maxCreditPercent = maxCreditPercent;
    }

    public void setDefaultModalityExchange(String defaultModalityExchange) {
        this.defaultModalityExchange = defaultModalityExchange;
    }

    public String getDefaultModalityCode() {
        return defaultModalityCode;
    }

    public void setDefaultModalityCode(String defaultModalityCode) {
        this.defaultModalityCode = defaultModalityCode;
    }

    public void setEndOfMonthModalityCode(String endOfMonthModalityCode) {
        this.endOfMonthModalityCode = endOfMonthModalityCode;
    }

    public void setEndOfMonthInterestType(String endOfMonthInterestType) {
        this.endOfMonthInterestType = endOfMonthInterestType;
    }

    public void setMonthlyInstallmentCode(String monthlyInstallmentCode) {
        this.monthlyInstallmentCode = monthlyInstallmentCode;
    }

    public void setMonthlyInstallmentInterestType(String monthlyInstallmentInterestType) {
        this.monthlyInstallmentInterestType = monthlyInstallmentInterestType;
    }

    public void setMonthlyInstallmentApr(String monthlyInstallmentApr) {
        this.monthlyInstallmentApr = monthlyInstallmentApr;
    }

    public void setMonthlyInstallmentMinAmount(String monthlyInstallmentMinAmount) {
        this.monthlyInstallmentMinAmount = monthlyInstallmentMinAmount;
    }

    public void setMonthlyInstallmentMinCurrency(String monthlyInstallmentMinCurrency) {
        this.monthlyInstallmentMinCurrency = monthlyInstallmentMinCurrency;
    }

    public void setMonthlyInstallmentMinPercent(String monthlyInstallmentMinPercent) {
        this.monthlyInstallmentMinPercent = monthlyInstallmentMinPercent;
    }
    
    public void setFirstYearMaintenanceFee(String firstYearMaintenanceFee) {
        this.firstYearMaintenanceFee = firstYearMaintenanceFee;
    }

    public void setFirstYearMaintenanceFeeCurrency(String firstYearMaintenanceFeeCurrency) {
        this.firstYearMaintenanceFeeCurrency = firstYearMaintenanceFeeCurrency;
    }

    public void setOtherYearsMaintenanceFee(String otherYearsMaintenanceFee) {
        this.otherYearsMaintenanceFee = otherYearsMaintenanceFee;
    }

    public void setOtherYearsMaintenanceFeeCurrency(String otherYearsMaintenanceFeeCurrency) {
        this.otherYearsMaintenanceFeeCurrency = otherYearsMaintenanceFeeCurrency;
    }
    
    public void setInsurable(boolean insurable) {
        this.insurable = insurable;
    }
    
    public void setDeferredModalityCode(String deferredModalityCode) {
        this.deferredModalityCode = deferredModalityCode;
    }

    public Vector<InterestRateVO> getDeferredCommissions() {
        return deferredCommissions;
    }

    public void setDeferredCommissions(Vector<InterestRateVO> deferredCommissions) {
        this.deferredCommissions = deferredCommissions;
    }
}
