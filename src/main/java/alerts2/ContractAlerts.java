package alerts2;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * List of basic information of one contract
 */
public class ContractAlerts implements Serializable {

    private String contractNumber;

    private String debitAccount;

    /**
     * Replaced by the selected account's IBAN whenever AlertSettings.setAccount gets a non-null
     * account.
     */
    private String iban;

    private String mobile;

    /**
     * The SMS time window is kept as raw strings; no format or ordering between from and to is
     * checked here.
     */
    private String smsFrom;

    private String smsTo;

    private String email;

    private String emailType;

    /**
     * AlertSettings treats "S", case-insensitive, as having a mailbox; any other value, including
     * null, counts as none.
     */
    private String mailbox;

    /**
     * The same key name appears in the billing block, so both blocks carry their own copy of the
     * contract number.
     */
    private final String contractKey = "NUC_CONTRATO_ALERTAS";
    private final String debitAccountKey = "NUC_CUENTA_CARGO";
    private final String ibanKey = "IBAN";
    private final String mobileKey = "MOVIL";
    private final String smsFromKey = "HORA_SMS_DESDE";
    private final String smsToKey = "HORA_SMS_HASTA";
    private final String emailKey = "EMAIL";
    private final String emailTypeKey = "TIPO_EMAIL";
    private final String mailboxKey = "TIENE_MAILBOX";

    /**
     * Copies each entry as given. The table must be non-null, missing keys yield null fields, and
     * every value must be a String or the cast fails.
     */
    public ContractAlerts(Hashtable data) {
        setContractNumber((String) data.get(contractKey));
        setDebitAccount((String) data.get(debitAccountKey));
        setIban((String) data.get(ibanKey));
        setMobile((String) data.get(mobileKey));
        setSmsFrom((String) data.get(smsFromKey));
        setSmsTo((String) data.get(smsToKey));
        setEmail((String) data.get(emailKey));
        setEmailType((String) data.get(emailTypeKey));
        setMailbox((String) data.get(mailboxKey));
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
     * Numero de contrato: Identificador del contrato.
     *
     * @return the contractNumber
     */
    public String getContractNumber() {
        return contractNumber;
    }

    /**
     * @param debitAccount the debitAccount to set
     */
    public void setDebitAccount(String debitAccount) {
        this.debitAccount = debitAccount;
    }

    /**
     * @return the debitAccount
     */
    public String getDebitAccount() {
        return debitAccount;
    }

    /**
     * @param iban the iban to set
     */
    public void setIban(String iban) {
        this.iban = iban;
    }

    /**
     * @return the iban
     */
    public String getIban() {
        return iban;
    }

    /**
     * @param mobile the mobile to set
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * @param smsFrom the smsFrom to set
     */
    public void setSmsFrom(String smsFrom) {
        this.smsFrom = smsFrom;
    }

    /**
     * @param smsTo the smsTo to set
     */
    public void setSmsTo(String smsTo) {
        this.smsTo = smsTo;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param emailType the emailType to set
     */
    public void setEmailType(String emailType) {
        this.emailType = emailType;
    }

    /**
     * @param mailbox the mailbox to set
     */
    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }

    /**
     * @return the mailbox
     */
    public String getMailbox() {
        return mailbox;
    }

}
