/*
 * Wraps one flat-rate map into typed premium, discount, status and credit fields, plus a list of
 * InsuranceAdhesion entries. Values are read by string keys. The constructor copies each value
 * through its setter and stores the raw insurance vector, then calls classifyInsurances. That
 * builds allInsurances from the vector and sorts each entry into exactly one of five category
 * lists. The integer and cents helpers split the formatted premium text at its first separator,
 * and the percentage accessors turn text into whole numbers with a Spanish-locale parser. The
 * count methods walk allInsurances, so they reflect only what was loaded at construction.
 */
package insurance.vo;

import com.elroro.vo.ImporteVO;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class FlatRate extends BaseProduct implements Serializable {

    private ImporteVO currentMonthlyPremium; // Cantidad de la prima para el mes actual
    private ImporteVO nextMonthlyPremium; // Cantidad de la prima para el mes siguiente
    private String discountPercentage;
    private String maxDiscountPercentage;
    private String status;
    private ImporteVO creditLimit;
    private ImporteVO consumedCredit;
    private ImporteVO availableCredit;
    private ImporteVO allActivePremium; // Cantidad de la prima con todos los seguros activos

    /**
     * Raw insurance entries exactly as received from the map; loadInsurances reads them and
     * getInsuranceCount uses their size.
     */
    private Vector<Hashtable<String, String>> insuranceList;

    /**
     * Map keys used by the constructor; each one is assigned before the first lookup that uses it.
     */
    private final String keyCurrentMonthlyPremium;
    private final String keyNextMonthlyPremium;
    private final String keyDiscountPercentage;
    private final String keyMaxDiscountPercentage;
    private final String keyStatus;
    private final String keyCreditLimit;
    private final String keyConsumedCredit;
    private final String keyAvailableCredit;
    private final String keyInsurances;
    private final String keyAllActivePremium;
    private final String keyHideAdhesion;
    /**
     * True only when the map holds "S", in any case, under the hide-adhesion key; an absent key
     * leaves it false.
     */
    private boolean hideAdhesion;
    private boolean flagged;

    // Listas por tipo de seguro
    private ArrayList<BaseProduct> allInsurances;
    /**
     * The five lists below do not overlap, and together they hold every element of allInsurances.
     * The getters hand out the lists themselves, so a caller's add or remove changes this object.
     */
    private ArrayList<BaseProduct> policyholderInsurances;
    private ArrayList<BaseProduct> contributionInsurances;
    private ArrayList<BaseProduct> otherInsurances;
    private ArrayList<BaseProduct> inactiveInsurances;
    private ArrayList<BaseProduct> onOffInsurances;

    /**
     * Uses the Spanish locale, so parseDouble treats a comma as the decimal separator when reading
     * the percentage strings.
     */
    private DecimalFormat numberFormat;

    /**
     * Expects premium and credit amounts as nested maps, percentages and status as strings, and
     * insurances as a vector of maps. The classifyInsurances call must stay last, because it reads
     * insuranceList, which is set just before it.
     */
    public FlatRate(Hashtable flatRateJSON) {
        super(flatRateJSON, 0);
        hideAdhesion = false;
        flagged = false;
        keyCurrentMonthlyPremium = "PRIMA_MENSUAL_ACTUAL";
        keyNextMonthlyPremium = "PRIMA_MENSUAL_MES_SIGUIENTE";
        keyDiscountPercentage = "PORCENTAJE_BONIFICACION";
        keyMaxDiscountPercentage = "MAX_PORCENTAJE_BONIFICACION";
        keyStatus = "ESTADO";
        keyCreditLimit = "LIMITE_CREDITO";
        keyConsumedCredit = "CREDITO_TOTAL_CONSUMIDO";
        keyAvailableCredit = "CREDITO_DISPONIBLE";
        keyInsurances = "SEGUROS";
        keyAllActivePremium = "PRIMA_MENSUAL_TODOS_ACTIVOS";
        keyHideAdhesion = "OCULTAR_ADESION";

        allInsurances = new ArrayList<>();
        policyholderInsurances = new ArrayList<>();
        contributionInsurances = new ArrayList<>();
        otherInsurances = new ArrayList<>();
        inactiveInsurances = new ArrayList<>();
        onOffInsurances = new ArrayList<>();

        numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES"));

        // "S".equalsIgnoreCase(null) is false, so a missing flag keeps hideAdhesion false without
        // a separate null check.
        if ("S".equalsIgnoreCase((String) flatRateJSON.get(keyHideAdhesion)))
            hideAdhesion = true;

        setCurrentMonthlyPremium(new ImporteVO((Hashtable) flatRateJSON.get(keyCurrentMonthlyPremium)));
        setNextMonthlyPremium(new ImporteVO((Hashtable) flatRateJSON.get(keyNextMonthlyPremium)));
        setDiscountPercentage((String) flatRateJSON.get(keyDiscountPercentage));
        setMaxDiscountPercentage((String) flatRateJSON.get(keyMaxDiscountPercentage));
        setStatus((String) flatRateJSON.get(keyStatus));
        setCreditLimit(new ImporteVO((Hashtable) flatRateJSON.get(keyCreditLimit)));
        setConsumedCredit(new ImporteVO((Hashtable) flatRateJSON.get(keyConsumedCredit)));
        setAvailableCredit(new ImporteVO((Hashtable) flatRateJSON.get(keyAvailableCredit)));
        setInsuranceList((Vector) flatRateJSON.get(keyInsurances));
        setAllActivePremium(new ImporteVO((Hashtable) flatRateJSON.get(keyAllActivePremium)));
        classifyInsurances();
    }

    @Override
    public String getSubcategoryCode() {
        return super.getSubcategoryCode();
    }

    @Override
    public String getNotifHashId() {
        return super.getNotifHashId();
    }

    @Override
    public String getNuc() {
        return super.getNuc();
    }

    public boolean isHideAdhesion() {
        return hideAdhesion;
    }

    /**
     * Falls back to an empty string when no premium object is set; the integer helper then returns
     * that empty string unchanged.
     */
    public String getFormattedCurrentPremium() {
        return currentMonthlyPremium != null ? currentMonthlyPremium.getFormatImporte() : "";
    }

    public void setCurrentMonthlyPremium(ImporteVO currentMonthlyPremium) {
        this.currentMonthlyPremium = currentMonthlyPremium;
    }

    public String getFormattedNextPremium() {
        return nextMonthlyPremium != null ? nextMonthlyPremium.getFormatImporte() : "";
    }

    public void setNextMonthlyPremium(ImporteVO nextMonthlyPremium) {
        this.nextMonthlyPremium = nextMonthlyPremium;
    }

    @Override
    public String getNextInstallmentDateFormatted() {
        return super.getNextInstallmentDateFormatted();
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getMaxDiscountPercentage() {
        return maxDiscountPercentage;
    }

    public void setMaxDiscountPercentage(String maxDiscountPercentage) {
        this.maxDiscountPercentage = maxDiscountPercentage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getIban() {
        return super.getIban();
    }

    public void setCreditLimit(ImporteVO creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setConsumedCredit(ImporteVO consumedCredit) {
        this.consumedCredit = consumedCredit;
    }

    public void setAvailableCredit(ImporteVO availableCredit) {
        this.availableCredit = availableCredit;
    }

    public void setInsuranceList(Vector<Hashtable<String, String>> insuranceList) {
        this.insuranceList = insuranceList;
    }

    /**
     * Appends one InsuranceAdhesion per raw entry, in vector order, and a null vector leaves
     * allInsurances empty. Because it appends rather than replaces, it is meant to run once, from
     * classifyInsurances in the constructor.
     */
    private void loadInsurances() {
        if (insuranceList != null) {
            Hashtable insuranceData = null;
            for (int i = 0; i < insuranceList.size(); i++) {
                insuranceData = insuranceList.get(i);
                allInsurances.add(new InsuranceAdhesion(insuranceData));
            }
        }
    }

    public ImporteVO getAllActivePremium() {
        return allActivePremium;
    }

    public void setAllActivePremium(ImporteVO allActivePremium) {
        this.allActivePremium = allActivePremium;
    }

    public ArrayList<BaseProduct> getPolicyholderInsurances() {
        return policyholderInsurances;
    }

    public ArrayList<BaseProduct> getOtherInsurances() {
        return otherInsurances;
    }

    public ArrayList<BaseProduct> getInactiveInsurances() {
        return inactiveInsurances;
    }

    public ArrayList<BaseProduct> getAllInsurances() {
        return allInsurances;
    }

    public ArrayList<BaseProduct> getOnOffInsurances() {
        return onOffInsurances;
    }

    public ArrayList<BaseProduct> getContributionInsurances() {
        return contributionInsurances;
    }

    /**
     * Shallow copy: the new list can be reordered or trimmed freely, but its elements are the same
     * objects held in allInsurances.
     */
    public ArrayList<BaseProduct> getAllInsurancesCopy() {
        return new ArrayList<BaseProduct>(allInsurances);
    }

    /**
     * The order of the tests decides the category: contribution first, then on/off, then inactive
     * (active flag "N"), then policyholder ("S"), and otherwise other. An entry flagged both
     * contribution and on/off lands only in contributionInsurances, and an inactive policyholder
     * lands only in inactiveInsurances. The casts hold because loadInsurances adds only
     * InsuranceAdhesion objects.
     */
    private void classifyInsurances() {
        loadInsurances();
        for (int i = 0; i < allInsurances.size(); i++) {
            if (((InsuranceAdhesion) allInsurances.get(i)).isContribution()) {
                contributionInsurances.add(allInsurances.get(i));
            } else if (((InsuranceAdhesion) allInsurances.get(i)).isOnOff()) {
                onOffInsurances.add(allInsurances.get(i));
            } else if (((InsuranceAdhesion) allInsurances.get(i)).getActive().equalsIgnoreCase("N")) {
                inactiveInsurances.add(allInsurances.get(i));
            } else if (((InsuranceAdhesion) allInsurances.get(i)).getPolicyholder().equalsIgnoreCase("S")) {
                policyholderInsurances.add(allInsurances.get(i));
            } else {
                otherInsurances.add(allInsurances.get(i));
            }
        }
    }

    /**
     * Counts raw entries, not loaded objects; the two numbers agree because loading creates one
     * object per entry.
     */
    public int getInsuranceCount() {
        return insuranceList.size();
    }

    /*COMMON METHODS  */

    public String getFormattedCurrentPremiumInteger() {

        // Splits at the first separator found, checking comma before dot. "25,50 EUR" gives "25"
        // and "1.234,56 EUR" gives "1.234". With neither separator, the text before the first
        // space is returned, so "30 EUR" gives "30".
        if (this.getFormattedCurrentPremium().contains(",")) {
            return this.getFormattedCurrentPremium().split(",")[0];
        } else if (this.getFormattedCurrentPremium().contains(".")) {
            return this.getFormattedCurrentPremium().split("\\.")[0];
        }

        return this.getFormattedCurrentPremium().split(" ")[0];
    }

    public String getFormattedCurrentPremiumCents() {

        // Returns everything after the first separator, including any trailing currency text, so
        // "25,50 EUR" gives "50". With no separator it returns zero cents followed by the
        // premium's currency text.
        if (this.getFormattedCurrentPremium().contains(",")) {
            return this.getFormattedCurrentPremium().split(",")[1];
        } else if (this.getFormattedCurrentPremium().contains(".")) {
            return this.getFormattedCurrentPremium().split("\\.")[1];
        }

        return "00 " + this.currentMonthlyPremium.getMoneda();
    }

    public String getFormattedNextPremiumInteger() {

        // Same splitting rule as the current-premium integer part, applied to next month's
        // formatted amount.
        if (this.getFormattedNextPremium().contains(",")) {
            return this.getFormattedNextPremium().split(",")[0];
        } else if (this.getFormattedNextPremium().contains(".")) {
            return this.getFormattedNextPremium().split("\\.")[0];
        }

        return this.getFormattedNextPremium().split(" ")[0];
    }

    public String getFormattedNextPremiumCents() {

        // Same splitting rule as the current-premium cents, applied to next month's formatted
        // amount.
        if (this.getFormattedNextPremium().contains(",")) {
            return this.getFormattedNextPremium().split(",")[1];
        } else if (this.getFormattedNextPremium().contains(".")) {
            return this.getFormattedNextPremium().split("\\.")[1];
        }

        return "00 " + this.currentMonthlyPremium.getMoneda();
    }

    /**
     * Joins the day, month name and year supplied by the base product, separated by single spaces.
     */
    public String getDisplayText() {
        return super.getDayOfMonth() + " " + super.getMonthName(false) + " " + super.getYear();
    }

    public int getDiscountPercentageValue() {

        // Parses the text with the Spanish-locale format, then truncates toward zero: "15,75"
        // becomes 15.75 and then 15. A null string gives 0 without any parsing.
        return this.getDiscountPercentage() != null ? parseDouble(this.getDiscountPercentage()).intValue() : 0 ;
    }

    public int getMaxDiscountPercentageValue() {

        // Same conversion as getDiscountPercentageValue, applied to the maximum discount
        // percentage.
        return this.getMaxDiscountPercentage() != null ? parseDouble(this.getMaxDiscountPercentage()).intValue() : 0;
    }

    public int countEnabledInsurances() {

        int enabledInsurances = 0;
        // Counts entries whose next-installment flag is "S" in any case. The contribution and
        // non-contribution counts below split this same total between them.
        for (int i = 0; i < allInsurances.size(); i++)
            if ((((InsuranceAdhesion) allInsurances.get(i)).getParticipatesNextInstallment()).equalsIgnoreCase("S")) enabledInsurances ++;
        return enabledInsurances;
    }

    public int countEnabledContributionInsurances() {

        int enabledInsurances = 0;
        for (int i = 0; i < allInsurances.size(); i++) {
            if ((((InsuranceAdhesion) allInsurances.get(i)).getParticipatesNextInstallment()).equalsIgnoreCase("S")) {
                if (((InsuranceAdhesion) allInsurances.get(i)).isContribution()) enabledInsurances++;
            }
        }
        return enabledInsurances;
    }

    public int countEnabledNonContributionInsurances() {

        int enabledInsurances = 0;
        for (int i = 0; i < allInsurances.size(); i++) {
            if ((((InsuranceAdhesion) allInsurances.get(i)).getParticipatesNextInstallment()).equalsIgnoreCase("S")) {
                if (!((InsuranceAdhesion) allInsurances.get(i)).isContribution()) enabledInsurances++;
            }
        }
        return enabledInsurances;
    }

    /**
     * Replaces the base parser with the Spanish-locale one. Parsing stops at the first character
     * the format cannot read, so trailing text is ignored. Text that cannot be parsed from its
     * start, such as an empty string, prints the stack trace and yields 0.
     */
    @Override
    public Double parseDouble(String amount) {

        try {
            return numberFormat.parse(amount).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0D;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
