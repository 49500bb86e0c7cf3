/*
 * Full investment-fund record that extends FundBase with holder, share, valuation, contribution
 * and availability data, all kept as strings. The constructor first lets FundBase and InversionVO
 * fill their part, then reads its own keys. particularHashtableData adds these fields and some
 * inherited ones on top of the parent's map, so the map carries both NUMERO_FONDO and DAT_FONDO.
 */
package es.allatro.bancamovil.vo;

import java.util.Hashtable;

public class InvestmentFund extends FundBase {

    /**
     * All fields hold text exactly as received; counts, amounts and dates are never parsed here.
     */
    private String holdersCount; // numero de titulares
    private String modality; // modalidad
    private String shares; // participaciones
    private String liquidationValue; // valor liquidativo
    private String balanceEur; // saldo en euros
    private String valuationDate; // fecha de valoracion
    private String linkedAccountIban; // cuenta asociada iban
    private String nextContributionDate; // fecha siguiente aportacion
    private String sitematFlag; // indica SITEMAT
    private String periodicity; // periodicidad
    private String ownership; // titularidad
    private String fee; // cuota
    private String availability; // disponibilidad


    public InvestmentFund(Hashtable data) {
    	super(data);
    	
    	// Runs after FundBase has passed NUMERO_FONDO to setNumero, so DAT_FONDO is the last value
    	// given to it, null included when the key is absent.
    	setNumero((String) data.get("DAT_FONDO"));
        setHoldersCount((String) data.get("NUMERO_TITULARES"));
        setModality((String) data.get("MODALIDAD"));
        setShares((String) data.get("PARTICIPACIONES"));
        setLiquidationValue((String) data.get("VALOR_LIQUIDAT"));
        // MONEDA_HOST goes to an inherited setter, not to a field of this class.
        setMonedaHost((String) data.get("MONEDA_HOST"));
        setBalanceEur((String) data.get("SALDO_EUR"));
        setValuationDate((String) data.get("FECHA_VALORACION"));
        setLinkedAccountIban((String) data.get("CTA_ASOCIADA_IBAN"));
        setNextContributionDate((String) data.get("FECHA_PROX_APORTA"));
        setSitematFlag((String) data.get("INDICA_SITEMAT"));
        setPeriodicity((String) data.get("PERIODICIDAD"));
        setOwnership((String) data.get("TITULARIDAD"));
        setFee((String) data.get("CUOTA"));
        setAvailability((String) data.get("DISPONIBILIDAD"));
    }

    /**
     * Starts from FundBase's map, which already holds NUMERO_FONDO and the InversionVO entries.
     * DAT_FONDO is then written from the same getNumero, so both keys come from one getter.
     */
    protected Hashtable<String, Object> particularHashtableData(Hashtable<String, Object> hashtable) {
        // Hashtable.put rejects null values, so every getter used below must return non-null or
        // this method throws NullPointerException.
        Hashtable<String, Object> data = super.particularHashtableData(hashtable);

        data.put("DAT_FONDO", getNumero());
        data.put("NUMERO_TITULARES", getHoldersCount());
        data.put("MODALIDAD", getModality());
        data.put("PARTICIPACIONES", getShares());
        data.put("VALOR_LIQUIDAT", getLiquidationValue());
        // SALDO and MONEDA come from inherited getters; this constructor never reads those keys,
        // so their values depend on what InversionVO filled.
        data.put("SALDO", getSaldo());
        data.put("MONEDA", getMoneda());
        data.put("MONEDA_HOST", getMonedaHost());
        data.put("SALDO_EUR", getBalanceEur());
        data.put("FECHA_VALORACION", getValuationDate());
        data.put("CTA_ASOCIADA_IBAN", getLinkedAccountIban());
        data.put("FECHA_PROX_APORTA", getNextContributionDate());
        data.put("INDICA_SITEMAT", getSitematFlag());
        data.put("PERIODICIDAD", getPeriodicity());
        data.put("TITULARIDAD", getOwnership());
        data.put("CUOTA", getFee());
        data.put("DISPONIBILIDAD", getAvailability());

        return data;
    }

    public String getHoldersCount() {
        return holdersCount;
    }

    public void setHoldersCount(String holdersCount) {
        this.holdersCount = holdersCount;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getShares() {
        return shares;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public String getLiquidationValue() {
        return liquidationValue;
    }

    public void setLiquidationValue(String liquidationValue) {
        this.liquidationValue = liquidationValue;
    }

    public String getBalanceEur() {
        return balanceEur;
    }

    public void setBalanceEur(String balanceEur) {
        this.balanceEur = balanceEur;
    }

    public String getValuationDate() {
        return valuationDate;
    }

    public void setValuationDate(String valuationDate) {
        this.valuationDate = valuationDate;
    }

    public String getLinkedAccountIban() {
        return linkedAccountIban;
    }

    public void setLinkedAccountIban(String linkedAccountIban) {
        this.linkedAccountIban = linkedAccountIban;
    }

    public String getNextContributionDate() {
        return nextContributionDate;
    }

    public void setNextContributionDate(String nextContributionDate) {
        this.nextContributionDate = nextContributionDate;
    }

    public String getSitematFlag() {
        return sitematFlag;
    }

    public void setSitematFlag(String sitematFlag) {
        this.sitematFlag = sitematFlag;
    }

    public String getPeriodicity() {
        return periodicity;
    }

    public void setPeriodicity(String periodicity) {
        this.periodicity = periodicity;
    }

    public String getOwnership() {
        return ownership;
    }

    public void setOwnership(String ownership) {
        this.ownership = ownership;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }
}
