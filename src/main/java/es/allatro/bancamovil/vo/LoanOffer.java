/*
 * Builds a loan offer from a service response table, turning nested tables into ImporteVO,
 * CodeValueVO and DocumentoVO objects and lists. Money figures stay as ImporteVO, and rates,
 * periods and dates as strings; numeric views are derived on demand by parsing with a
 * Spanish-locale number format. getTotalInterest combines the instalment amounts, the amortization
 * period and the amount lent into one figure.
 */
package es.allatro.bancamovil.vo;

import com.elroro.vo.ImporteVO;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class LoanOffer implements Serializable {
    private String simulationId;
    private String iban;
    /**
     * Wrapped from the IMPORTE table; getAmountValue and getTotalInterest both depend on it being
     * non-null.
     */
    private ImporteVO amount;
    private String interestType;
    private String amortizationPeriod;
    private ImporteVO firstInstallmentAmount;
    private ImporteVO remainingInstallmentsAmount;
    private String annualEquivalentRate;
    private String firstInstallmentDate;
    private ImporteVO lifeInsuranceAmount;
    private String lifeInsurancePeriodicity;
    private Vector<CodeValueVO> commissions;
    private CodeValueVO lateFee;
    /**
     * Spanish-locale format: the dot groups thousands and the comma marks decimals, so "1.500,25"
     * parses to 1500.25.
     */
    private DecimalFormat formatter = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("es", "ES"));
    private ArrayList<DocumentoVO> documents;

    /**
     * Expects a non-null table; missing scalar keys leave their fields null, while the commission
     * and document lists and the late fee are always created, even when their keys are absent.
     */
    public LoanOffer(Hashtable hashtable){
        String simulationId = (String) hashtable.get("ID_SIMULACION_DE_PRESTAMO");
        setSimulationId(simulationId);
        setIban((String) hashtable.get("IBAN"));
        setAmount(new ImporteVO((Hashtable) hashtable.get("IMPORTE")));

        setInterestType((String) hashtable.get("TIPO_INTERES"));
        setAnnualEquivalentRate((String) hashtable.get("TASA_ANUAL_EQUIVALENTE"));
        setAmortizationPeriod((String) hashtable.get("PERIODO_AMORTIZACION"));
        setFirstInstallmentAmount(new ImporteVO((Hashtable) hashtable.get("IMPORTE_CUOTA_UNO")));
        setRemainingInstallmentsAmount(new ImporteVO((Hashtable) hashtable.get("IMPORTE_RESTO_CUOTAS")));
        // A missing first-instalment date becomes the empty string rather than null.
        if (hashtable.get("FECHA_CUOTA_UNO") != null)
            setFirstInstallmentDate((String) hashtable.get("FECHA_CUOTA_UNO"));
        else
            setFirstInstallmentDate("");

        // When RECARGO_MORA is missing a CodeValueVO is still built from null, so getLateFee never
        // returns null after construction.
        if (hashtable.get("RECARGO_MORA") != null)
            setLateFee(new CodeValueVO((Hashtable) hashtable.get("RECARGO_MORA")));
        else
            setLateFee(new CodeValueVO(null));

        // Commissions start as an empty vector and get one CodeValueVO per element in response
        // order; every element must be a Hashtable or the cast throws ClassCastException.
        Vector comisiones = (Vector) hashtable.get("COMISIONES");
        this.setCommissions(new Vector<CodeValueVO>());
        if (comisiones != null && comisiones.size() > 0){
            Enumeration enum1 = comisiones.elements();
            Hashtable comision;
            while (enum1.hasMoreElements()) {
                comision = (Hashtable)enum1.nextElement();
                CodeValueVO item = new CodeValueVO(comision);
                this.getCommissions().addElement(item);
            }
        }

        // Without SEGURO_DE_VIDA both life-insurance fields stay null.
        Hashtable lifeinsurance = (Hashtable) hashtable.get("SEGURO_DE_VIDA");
        if (lifeinsurance != null) {
            this.setLifeInsurancePeriodicity((String) lifeinsurance.get("CODIGO_DE_PERIODICIDAD_PAGO"));
            this.setLifeInsuranceAmount(new ImporteVO((Hashtable) lifeinsurance.get("IMPORTE")));
        }

        // Same pattern as the commissions: an empty list when DOCUMENTOS is absent or empty,
        // otherwise one DocumentoVO per Hashtable element, in order.
        Vector documentos = (Vector) hashtable.get("DOCUMENTOS");
        this.setDocuments(new ArrayList<DocumentoVO>());
        if (documentos != null && documentos.size() > 0){
            Enumeration enum1 = documentos.elements();
            Hashtable documento;
            while (enum1.hasMoreElements()) {
                documento = (Hashtable)enum1.nextElement();
                DocumentoVO item = new DocumentoVO(documento);
                this.getDocuments().add(item);
            }
        }
    }


    public String getSimulationId() {
        return simulationId;
    }

    public void setSimulationId(String simulationId) {
        this.simulationId = simulationId;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public ImporteVO getAmount() {
        return amount;
    }

    /**
     * Parses the amount's text with the Spanish-locale format through parseAmount, not with
     * ImporteVO's own conversion.
     */
    public Double getAmountValue() {
        return parseAmount(amount.getImporte());
    }

    /**
     * Interest over the whole loan: the first instalment plus the remaining ones over the
     * amortization period, less the amount lent.
     */
    public Double getTotalInterest() {
        // Worked example: period "12", first instalment 110, remaining 100 and amount "1.200,00"
        // give 110 + 100 × 11 − 1200 = 10. A null or unparsable period counts as 0 months.
        double months = parseAmount(amortizationPeriod);
        return getFirstInstallmentAmount().getImporteInDouble()
                + getRemainingInstallmentsAmount().getImporteInDouble() * (months - 1)
                - getAmountValue();
    }

    public void setAmount(ImporteVO amount) {
        this.amount = amount;
    }

    public String getInterestType() {
        return interestType;
    }

    public void setInterestType(String interestType) {
        this.interestType = interestType;
    }

    public String getAmortizationPeriod() {
        return amortizationPeriod;
    }

    public void setAmortizationPeriod(String amortizationPeriod) {
        this.amortizationPeriod = amortizationPeriod;
    }

    public ImporteVO getFirstInstallmentAmount() {
        return firstInstallmentAmount;
    }

    public void setFirstInstallmentAmount(ImporteVO firstInstallmentAmount) {
        this.firstInstallmentAmount = firstInstallmentAmount;
    }

    public ImporteVO getRemainingInstallmentsAmount() {
        return remainingInstallmentsAmount;
    }

    /**
     * Same Spanish-locale parsing as getAmountValue, so "95,40" yields 95.4.
     */
    public Double getRemainingInstallmentsAmountValue() {
        return parseAmount(remainingInstallmentsAmount.getImporte());
    }

    public void setRemainingInstallmentsAmount(ImporteVO remainingInstallmentsAmount) {
        this.remainingInstallmentsAmount = remainingInstallmentsAmount;
    }

    // The service may send the literal text "null"; it is shown as empty
    public String getAnnualEquivalentRate() {
        return (annualEquivalentRate == null || annualEquivalentRate.equalsIgnoreCase("null"))?"":annualEquivalentRate;
    }
    public void setAnnualEquivalentRate(String annualEquivalentRate) {
        this.annualEquivalentRate = annualEquivalentRate;
    }

    public Vector<CodeValueVO> getCommissions() {
        return commissions;
    }

    public void setCommissions(Vector<CodeValueVO> commissions) {
        this.commissions = commissions;
    }

    public String getFirstInstallmentDate() {
        return firstInstallmentDate;
    }

    public CodeValueVO getLateFee() {
        return lateFee;
    }

    public void setLateFee(CodeValueVO lateFee) {
        this.lateFee = lateFee;
    }

    public void setFirstInstallmentDate(String firstInstallmentDate) {
        this.firstInstallmentDate = firstInstallmentDate;
    }

    /**
     * Returns 0 for null text and, after printing the stack trace, for text that does not start
     * with a number; parse reads the leading number and ignores what follows, so "12 months" gives
     * 12.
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

    public ImporteVO getLifeInsuranceAmount() {
        return lifeInsuranceAmount;
    }

    public void setLifeInsuranceAmount(ImporteVO lifeInsuranceAmount) {
        this.lifeInsuranceAmount = lifeInsuranceAmount;
    }

    public void setLifeInsurancePeriodicity(String lifeInsurancePeriodicity) {
        this.lifeInsurancePeriodicity = lifeInsurancePeriodicity;
    }

    public ArrayList<DocumentoVO> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<DocumentoVO> documents) {
        this.documents = documents;
    }

}
