/*
 * Captures a loan simulation from a response table as plain strings: identifiers, transfer and
 * total amounts, first, penultimate and last instalment amounts each with its own currency field,
 * the repayment term, three rates, the IBAN, a payment mode and six numbered conditions. None of
 * these values is parsed or checked. The constructor also collects any attached documents, which
 * getFlaggedDocuments filters by their getObligatorio value into a fresh list.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class LoanSimulation implements Serializable {
    private String simulationId;
    private String preauthId;
    private String transferAmount;
    private String transferCurrency;
    private String repaymentTerm;
    private String firstInstallmentAmount;
    private String firstInstallmentCurrency;
    private String penultimateInstallmentAmount;
    private String penultimateInstallmentCurrency;
    private String lastInstallmentAmount;
    private String lastInstallmentCurrency;
    private String totalTransferAmount;
    private String totalTransferCurrency;
    private String annualEquivalentRate;
    private String nominalInterestRate;
    private String delayInterestRate;
    private String iban;
    private String paymentMode;
    private String condition1;
    private String condition2;
    private String condition3;
    private String condition4;
    private String condition5;
    private String condition6;
    private DecimalFormat formatter;
    private ArrayList<DocumentoVO> documents;

    /**
     * The table must be non-null; each key is read once, a missing key leaves its field null, and
     * a non-String value under any key throws ClassCastException.
     */
    public LoanSimulation(Hashtable hashtable) {

        setFormatter((DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES")));
        setSimulationId((String) hashtable.get("ID_SIMULACION_DE_PRESTAMO"));
        setPreauthId((String) hashtable.get("ID_PREAUTORIZADO"));
        setTransferAmount((String) hashtable.get("IMPORTE_TRASPASO"));
        setTransferCurrency((String) hashtable.get("DIVISA_IMPORTE_TRASPASO"));
        // The term is kept as text; nothing here converts it to months or checks its range.
        setRepaymentTerm((String) hashtable.get("PLAZO_DEVOLUCION"));
        // Each instalment amount is paired with a separate currency string read from its own
        // DIVISA_ key, so amount and currency can be absent independently.
        setFirstInstallmentAmount((String) hashtable.get("IMPORTE_PRIMERA_CUOTA"));
        setFirstInstallmentCurrency((String) hashtable.get("DIVISA_IMPORTE_PRIMERA_CUOTA"));
        setPenultimateInstallmentAmount((String) hashtable.get("IMPORTE_PENULTIMA_CUOTA"));
        setPenultimateInstallmentCurrency((String) hashtable.get("DIVISA_IMPORTE_PENULTIMA_CUOTA"));
        setLastInstallmentAmount((String) hashtable.get("IMPORTE_ULTIMA_CUOTA"));
        setLastInstallmentCurrency((String) hashtable.get("DIVISA_IMPORTE_ULTIMA_CUOTA"));
        // The total transfer amount comes straight from the response; it is not computed from the
        // instalments.
        setTotalTransferAmount((String) hashtable.get("IMPORTE_TOTAL_TRASPASO"));
        setTotalTransferCurrency((String) hashtable.get("DIVISA_IMPORTE_TOTAL_TRASPASO"));
        // Rates keep the response's own text, including any comma decimal separator, whereas
        // LoanOffer parses its amounts on demand.
        setAnnualEquivalentRate((String) hashtable.get("TASA_ANUAL_EQUIVALENTE"));
        setNominalInterestRate((String) hashtable.get("TIPO_INTERES_NOMINAL"));
        setDelayInterestRate((String) hashtable.get("TIPO_INTERESES_DEMORA"));
        setIban((String) hashtable.get("IBAN"));
        setPaymentMode((String) hashtable.get("MODALIDAD_PAGO"));
        // The six conditions are independent text fields read from CONDICION_1 to CONDICION_6; any
        // of them may be null.
        setCondition1((String) hashtable.get("CONDICION_1"));
        setCondition2((String) hashtable.get("CONDICION_2"));
        setCondition3((String) hashtable.get("CONDICION_3"));
        setCondition4((String) hashtable.get("CONDICION_4"));
        setCondition5((String) hashtable.get("CONDICION_5"));
        setCondition6((String) hashtable.get("CONDICION_6"));

        // Unlike LoanOffer, the document list is created only when DOCUMENTOS is present, so
        // without it getDocuments returns null.
        Vector documentslist = (Vector) hashtable.get("DOCUMENTOS") ;
        if (documentslist != null){
            documents = new ArrayList<>();
            for (int i = 0; i < documentslist.size(); i++) {
                // Elements are read by index in response order and each must be a Hashtable; an
                // empty vector gives an empty list rather than null.
                documents.add(new DocumentoVO((Hashtable) documentslist.get(i)));
            }
        }

    }
    public String getSimulationId() {
        return simulationId;
    }

    public void setSimulationId(String simulationId) {
        this.simulationId = simulationId;
    }

    public String getPreauthId() {
        return preauthId;
    }

    public void setPreauthId(String preauthId) {
        this.preauthId = preauthId;
    }

    public String getTransferAmount() {
        return transferAmount;
    }

    public void setTransferAmount(String transferAmount) {
        this.transferAmount = transferAmount;
    }

    public String getTransferCurrency() {
        return transferCurrency;
    }

    public void setTransferCurrency(String transferCurrency) {
        this.transferCurrency = transferCurrency;
    }

    public String getRepaymentTerm() {
        return repaymentTerm;
    }

    public void setRepaymentTerm(String repaymentTerm) {
        this.repaymentTerm = repaymentTerm;
    }

    public String getFirstInstallmentAmount() {
        return firstInstallmentAmount;
    }

    public void setFirstInstallmentAmount(String firstInstallmentAmount) {
        this.firstInstallmentAmount = firstInstallmentAmount;
    }

    public String getFirstInstallmentCurrency() {
        return firstInstallmentCurrency;
    }

    public void setFirstInstallmentCurrency(String firstInstallmentCurrency) {
        this.firstInstallmentCurrency = firstInstallmentCurrency;
    }
    public String getPenultimateInstallmentAmount() {
        return penultimateInstallmentAmount;
    }

    public void setPenultimateInstallmentAmount(String penultimateInstallmentAmount) {
        this.penultimateInstallmentAmount = penultimateInstallmentAmount;
    }

    public String getPenultimateInstallmentCurrency() {
        return penultimateInstallmentCurrency;
    }

    public void setPenultimateInstallmentCurrency(String penultimateInstallmentCurrency) {
        this.penultimateInstallmentCurrency = penultimateInstallmentCurrency;
    }

    public String getLastInstallmentAmount() {
        return lastInstallmentAmount;
    }

    public void setLastInstallmentAmount(String lastInstallmentAmount) {
        this.lastInstallmentAmount = lastInstallmentAmount;
    }

    public String getLastInstallmentCurrency() {
        return lastInstallmentCurrency;
    }

    public void setLastInstallmentCurrency(String lastInstallmentCurrency) {
        this.lastInstallmentCurrency = lastInstallmentCurrency;
    }

    public String getTotalTransferAmount() {
        return totalTransferAmount;
    }

    public void setTotalTransferAmount(String totalTransferAmount) {
        this.totalTransferAmount = totalTransferAmount;
    }

    public String getTotalTransferCurrency() {
        return totalTransferCurrency;
    }

    public void setTotalTransferCurrency(String totalTransferCurrency) {
        this.totalTransferCurrency = totalTransferCurrency;
    }

    public String getAnnualEquivalentRate() {
        return annualEquivalentRate;
    }

    public void setAnnualEquivalentRate(String annualEquivalentRate) {
        this.annualEquivalentRate = annualEquivalentRate;
    }

    public String getNominalInterestRate() {
        return nominalInterestRate;
    }

    public void setNominalInterestRate(String nominalInterestRate) {
        this.nominalInterestRate = nominalInterestRate;
    }

    public String getDelayInterestRate() {
        return delayInterestRate;
    }

    public void setDelayInterestRate(String delayInterestRate) {
        this.delayInterestRate = delayInterestRate;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setFormatter(DecimalFormat formatter) {
        this.formatter = formatter;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getCondition1() {
        return condition1;
    }

    public void setCondition1(String condition1) {
        this.condition1 = condition1;
    }

    public String getCondition2() {
        return condition2;
    }

    public void setCondition2(String condition2) {
        this.condition2 = condition2;
    }

    public String getCondition3() {
        return condition3;
    }

    public void setCondition3(String condition3) {
        this.condition3 = condition3;
    }

    public String getCondition4() {
        return condition4;
    }

    public void setCondition4(String condition4) {
        this.condition4 = condition4;
    }

    public String getCondition5() {
        return condition5;
    }

    public void setCondition5(String condition5) {
        this.condition5 = condition5;
    }

    public String getCondition6() {
        return condition6;
    }

    public void setCondition6(String condition6) {
        this.condition6 = condition6;
    }

    /**
     * Returns the live list, or null when the response had no DOCUMENTOS entry; changes made to it
     * are seen by filterDocuments.
     */
    public ArrayList<DocumentoVO> getDocuments() {
        return documents;
    }

    /**
     * Builds a new list on each call, keeping the documents whose getObligatorio value equals
     * required, in their original order.
     */
    private ArrayList<DocumentoVO> filterDocuments(boolean required) {
        ArrayList<DocumentoVO> ret = new ArrayList<>();
        // Guarding against a null or empty list lets a simulation without documents still yield an
        // empty list, never null.
        if ((getDocuments() != null) && (!getDocuments().isEmpty()))
            for (DocumentoVO document : getDocuments()) {
                if (document.getObligatorio() == required) {
                    ret.add(document);
                }
            }
        return ret;
    }

    /**
     * Example: documents flagged true, false, true yield a two-element list holding the first and
     * third.
     */
    public ArrayList<DocumentoVO> getFlaggedDocuments() {
        return filterDocuments(true);
    }

}
