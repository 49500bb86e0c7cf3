/*
 * Holds one insurance entry of a flat rate, read from a map of strings plus a nested
 * annual-premium amount. The constructor passes the map to the base class, stores the entry's own
 * category and subcategory codes, and sets the product type from that category. Flag fields keep
 * the raw strings, and the boolean helpers test them against "S" ignoring case.
 */
package insurance.vo;

import com.elroro.vo.ImporteVO;
import com.elroro.vo.NotifHashIdProvider;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class InsuranceAdhesion extends BaseProduct implements NotifHashIdProvider, Serializable {

    private String adhesionDate;
    private ImporteVO annualPremium;
    private String categoryCode2;
    private String subcategoryCode2;
    private String policyholder;
    private String active;
    private String activationDate;
    private String participatesNextInstallment;
    private String onOff;
    private String contribution;

    public InsuranceAdhesion(Hashtable flatRateJSON) {
        super(flatRateJSON, 1);
        adhesionDate = (String) flatRateJSON.get("FECHA_ADHESION");
        annualPremium = new ImporteVO((Hashtable) flatRateJSON.get("PRIMA_ANUAL"));
        categoryCode2 = (String) flatRateJSON.get("CODIGO_CATEGORIA_PRODUCTO");
        subcategoryCode2 = (String) flatRateJSON.get("CODIGO_SUBCATEGORIA_PRODUCTO");
        policyholder = (String) flatRateJSON.get("ES_TOMADOR_SEGURO");
        active = (String) flatRateJSON.get("ACTIVO");
        activationDate = (String) flatRateJSON.get("FECHA_ACTIVACION");
        participatesNextInstallment = (String) flatRateJSON.get("PARTICIPA_EN_PROXIMA_CUOTA");
        onOff = (String) flatRateJSON.get("ES_ON_OFF");
        contribution = (String) flatRateJSON.get("ES_APORTACION");
        this.setProductType(categoryCode2);
    }

    public ImporteVO getAnnualPremium() {
        return annualPremium;
    }

    /**
     * Returns the entry's own subcategory field instead of the base-class value.
     */
    @Override
    public String getSubcategoryCode() {
        return subcategoryCode2;
    }

    public String getPolicyholder() {
        return policyholder;
    }

    public boolean isActive() {
        return getActive().equalsIgnoreCase("S");
    }

    /**
     * Lets callers detect a missing active flag before calling isActive, which compares the stored
     * string directly.
     */
    public boolean isActiveUnset() {
        return getActive() == null;
    }

    public String getActive() {
        return active;
    }

    public String getActivationMonthName(){

        // Parses the activation timestamp with the pattern yyyy-MM-dd'T'HH:mm:ss and formats the
        // full month name in the default locale. A null or unparseable value gives an empty
        // string.
        if (getActivationDate() == null) {
            return "";
        }
        try{

            Date dateOfAdhesion = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(getActivationDate());
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateOfAdhesion);
            return new SimpleDateFormat("MMMM").format(cal.getTime());
        } catch (ParseException e) {

            return "";
        }
    }

    public String getActivationMonthNumber(){

        // Same parsing as getActivationMonthName, but returns the two-digit month number, so month
        // three gives "03".
        if (getActivationDate() == null) {
            return "";
        }
        try{

            Date dateOfAdhesion = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(getActivationDate());
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateOfAdhesion);
            return new SimpleDateFormat("MM").format(cal.getTime());
        } catch (ParseException e) {

            return "";
        }
    }

    public String getActivationDate() {
        return activationDate;
    }

    public String getParticipatesNextInstallment() {
        return participatesNextInstallment;
    }

    /**
     * A null flag counts as false, as it does in isContribution below.
     */
    public boolean isOnOff() {
        return onOff != null ? onOff.equalsIgnoreCase("S") : false;
    }

    public boolean isContribution() {
        return contribution != null ? contribution.equalsIgnoreCase("S") : false;
    }
}
