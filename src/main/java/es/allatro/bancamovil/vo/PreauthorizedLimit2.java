/*
 * Holds a preauthorized credit limit read from a response table: identifier, maximum limit and
 * instalment, term, interest rate, consumed limit, currency, display mode and an ad flag. Values
 * are kept as the response's strings and parsed to numbers on request with a Spanish-locale
 * format, where a missing or unreadable value counts as 0. The display mode also decides whether
 * the limit belongs to a card product.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Locale;

public class PreauthorizedLimit2 implements Serializable {

    private String preauthId;
    private String maxLimit;
    private String maxInstallment;
    private String limitTerm;
    private String interestRate;
    private String consumedLimit;
    private String currency;
    private String displayMode;
    private boolean showAd;
    /**
     * Response keys, one per field; they are read only by the constructor.
     */
    private final String maxLimitKey = "LIMITE_MAXIMO_PREAUTORIZADO";
    private final String maxInstallmentKey = "CUOTA_MAXIMA_PREAUTORIZADO";
    private final String limitTermKey = "PLAZO_LIMITE_CALCULADO";
    private final String interestRateKey = "TIPO_INTERES_CALCULADO";
    private final String preauthIdKey = "ID_PREAUTORIZADO";
    private final String consumedLimitKey = "LIMITE_CONSUMIDO";
    private final String currencyKey = "MONEDA";
    private final String displayModeKey = "MODO_VISUALIZACION";
    private final String showAdKey = "MOSTRAR_PUBLI";
    private DecimalFormat formatter = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("es", "ES"));

    /**
     * The table must be non-null and a missing key leaves its field null; the ad test is
     * case-sensitive, so "no" or a missing key still turns ads on.
     */
    public PreauthorizedLimit2(Hashtable hashtable) {
        setPreauthId((String) hashtable.get(preauthIdKey));
        setMaxLimit((String) hashtable.get(maxLimitKey));
        setMaxInstallment((String) hashtable.get(maxInstallmentKey));
        setLimitTerm((String) hashtable.get(limitTermKey));
        setInterestRate((String) hashtable.get(interestRateKey));
        setConsumedLimit((String) hashtable.get(consumedLimitKey));
        setCurrency((String) hashtable.get(currencyKey));
        setDisplayMode((String) hashtable.get(displayModeKey));
        // Ads are shown unless the service explicitly answers "NO"
        setShowAd(!"NO".equals((String) hashtable.get(showAdKey)));
    }

    public String getPreauthId() {
        return preauthId;
    }

    public void setPreauthId(String preauthId) {
        this.preauthId = preauthId;
    }

    public String getMaxLimit() {
        return maxLimit;
    }

    /**
     * Example: "6.000,00" gives 6000.0; a null limit gives 0.0.
     */
    public Double getMaxLimitAmount() {
        return parseAmount(maxLimit);
    }

    public void setMaxLimit(String maxLimit) {
        this.maxLimit = maxLimit;
    }

    public String getMaxInstallment() {
        return maxInstallment;
    }

    public Double getMaxInstallmentAmount() {
        return parseAmount(maxInstallment);
    }

    public void setMaxInstallment(String maxInstallment) {
        this.maxInstallment = maxInstallment;
    }

    public void setLimitTerm(String limitTerm) {
        this.limitTerm = limitTerm;
    }

    /**
     * Rates parse the same way, so "7,95" gives 7.95.
     */
    public Double getInterestRateAmount() {
        return parseAmount(interestRate);
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getConsumedLimit() {
        return consumedLimit;
    }

    public void setConsumedLimit(String consumedLimit) {
        this.consumedLimit = consumedLimit;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Same rules as LoanOffer.parseAmount: null text gives 0, text not starting with a number
     * prints its stack trace and gives 0, and anything after the leading number is ignored.
     */
    public Double parseAmount(String amountToParse){
        if (amountToParse == null) {
            return 0.;
        }
        try {
            return formatter.parse(amountToParse).doubleValue();
        } catch (ParseException ex) {
            ex.printStackTrace();
            return 0.;
        }

    }

    /**
     * The term string is parsed like an amount, so "48" gives 48.0 and a missing term gives 0.0.
     */
    public Double getTermMonths() {
        return parseAmount(limitTerm);
    }

    /** Card preauthorizations come with a display mode ending in TARJETAS (e.g. EXPANDIDO_TARJETAS). */
    public boolean isCardProduct() {
        // Upper-casing first makes the check case-insensitive, so "expandido_tarjetas" also
        // counts; a null mode is never a card product.
        return displayMode != null && displayMode.toUpperCase().endsWith("TARJETAS");
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }
}
