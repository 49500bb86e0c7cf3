package alerts2;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Specific data on the kind of bill associated with the contract for alerts
 */
public class BillingSettings implements Serializable {
    /**
     * Contract number: Contract identifier
     */
    private String contractNumber;

    /**
     * Standard commission for SMS
     */
    private String standardSmsCommission;

    /**
     * Bonus percentage associated with the client
     */
    private String bonusPercentage;

    /**
     * Exemption type: Bonus type
     */
    private String exemptionType;

    /**
     * Commission net amount (same unit as in the standard commission for alerts
     * SMS
     */
    private String netCommission;

    /**
     * The tariff notice and premium values are kept as received, with no flag parsing, unlike the
     * "S" flags elsewhere.
     */
    private String tariffNotice;

    private String premium;

    /**
     * Same key name as in the contract block; the billing block holds its own contract number,
     * read independently.
     */
    private final String contractKey = "NUC_CONTRATO_ALERTAS";
    private final String standardSmsCommissionKey = "COMISION_ESTANDAR_SMS";
    private final String bonusPercentageKey = "PORCENTAJE_BONIFICACION_CLIENTE";
    private final String exemptionTypeKey = "TIPO_EXENCION";
    /**
     * Kept as text in the same unit as the standard SMS commission. Nothing here derives it from
     * the commission and the bonus percentage.
     */
    private final String netCommissionKey = "IMPORTE_NETO_COMISION";
    private final String tariffNoticeKey = "AVISO_TIPO_TARIFA";
    private final String premiumKey = "PREMIUM";

    /**
     * Copies each entry as given, with no parsing of amounts or percentages. The table must be
     * non-null, missing keys yield null fields, and every value must be a String.
     */
    public BillingSettings(Hashtable data) {
        setContractNumber((String) data.get(contractKey));
        setStandardSmsCommission((String) data.get(standardSmsCommissionKey));
        setBonusPercentage((String) data.get(bonusPercentageKey));
        setExemptionType((String) data.get(exemptionTypeKey));
        setNetCommission((String) data.get(netCommissionKey));
        setTariffNotice((String) data.get(tariffNoticeKey));
        setPremium((String) data.get(premiumKey));
    }

    /**
     * Numero de contrato.
     *
     * @param contractNumber the contractNumber to set
     */
    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    /**
     * Comision estandar por SMS.
     *
     * @param standardSmsCommission the standardSmsCommission to set
     */
    public void setStandardSmsCommission(String standardSmsCommission) {
        this.standardSmsCommission = standardSmsCommission;
    }

    /**
     * Comision estandar por SMS.
     *
     * @return the standardSmsCommission
     */
    public String getStandardSmsCommission() {
        return standardSmsCommission;
    }

    /**
     * Porcentaje de bonificacion asociado al cliente.
     *
     * @param bonusPercentage the bonusPercentage to set
     */
    public void setBonusPercentage(String bonusPercentage) {
        this.bonusPercentage = bonusPercentage;
    }

    /**
     * Tipo de exencion: Tipo de bonificacion.
     *
     * @param exemptionType the exemptionType to set
     */
    public void setExemptionType(String exemptionType) {
        this.exemptionType = exemptionType;
    }

    /**
     * Importe neto comision (misma unidad que la comision estandar por SMS).
     *
     * @return the netCommission
     */
    public String getNetCommission() {
        return netCommission;
    }

    /**
     * Importe neto comision (misma unidad que la comision estandar por SMS).
     *
     * @param netCommission the netCommission to set
     */
    public void setNetCommission(String netCommission) {
        this.netCommission = netCommission;
    }

    /**
     * @param tariffNotice the tariffNotice to set
     */
    public void setTariffNotice(String tariffNotice) {
        this.tariffNotice = tariffNotice;
    }

    /**
     * @param premium the premium to set
     */
    public void setPremium(String premium) {
        this.premium = premium;
    }


}
