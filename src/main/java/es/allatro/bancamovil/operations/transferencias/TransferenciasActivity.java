/*
 * Activity that runs a bank transfer through the commission-aware generic operation flow. onCreate
 * reads a favorite, a transfer and an origin account from the intent. When
 * getOriginAccountSelection() is null, it wraps a TransferVO into a new Favorite. The
 * TransferFormFragment form edits the data, and buildTransferData combines the form with the
 * origin account into the TransferVO used for commission queries, immediate-transfer retries and
 * saved state. The origin account and the periodic-sending config live here and are pushed into
 * the form, and contact and account picks come back through onActivityResult or dialog callbacks.
 * A business error from the server replaces the form with an immediate-transfer error screen,
 * which can resend the transfer as non-immediate.
 */
package es.allatro.bancamovil.operations.transferencias;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;

import accounts.adapters.AccountSelectorAdapter;

import activa.model.ModelAction;

import app.callback.AccountClickCallback;
import app.controller.SessionController;
import app.di2.IbanUtils;
import app.di2.UiUtils;
import app.model2.ReceiptModel;
import app.session.SessionCache;
import app.ui2.AccountSelectorDialog;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.PeriodicConfig;
import com.elroro.vo.SerializableVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ContactPicker;
import es.allatro.bancamovil.fragments.OperationResultFragment;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.operations.NewGenericComissionOperationActivity;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.TransferFeeVO;
import es.allatro.bancamovil.vo.TransferVO;

import java.util.Hashtable;
import java.util.Vector;

import kotlin.Unit;

public class TransferenciasActivity extends NewGenericComissionOperationActivity
        implements TransferFormFragment.TransferFormListener,
        TransferenciasFragment_ErrorInmediata.TransferenciasErrorInmediataListener{


    private TransferFormFragment operation = null;
    private ContactPicker contactPicker;
    /**
     * email holds the picked phone number and sms holds the picked email address, as
     * onActivityResult sets them; getSavedMobile and getSavedEmail return them the same way.
     */
    private String email = "";
    private String sms = "";
    private PeriodicConfig periodicSending;
    private CuentaVO originAccount;

    AccountSelectorDialog accountDialog;

    /**
     * Request code for the account selector result, handled in onActivityResult alongside codes 1
     * and 2 for contact results.
     */
    private static int REQUEST_ACCOUNT = 5;

    @Override
    protected SerializableVO buildOperationVO() {
        return buildTransferData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The continue button starts hidden.
        this.setContinueVisible(false);
        contactPicker = new ContactPicker(this);

        Bundle extras = getIntent().getExtras();

        if (extras == null)
            throw new RuntimeException("Debe haber argumentos en la llamada a Transferencias");

        // The base class's favorite is taken from the extras first and may be replaced below.
        favorite = (Favorite)extras.getSerializable("favoritoVO");

        TransferVO transfer = (TransferVO)extras.getSerializable("transferenciaVO");
        originAccount = (CuentaVO)extras.getSerializable("origenVO");

        // With no origin selection, a transfer is built from separate extras when none was passed,
        // then wrapped in a new Favorite under this operation id. Any missing extra leaves its
        // field null.
        if(getOriginAccountSelection() == null){
            if (transfer == null) {
                transfer = new TransferVO(getOriginAccount());
                transfer.setDestination(extras.getString("destino"));
                transfer.setAmount(extras.getString("importe"));
                transfer.setName(extras.getString("beneficiario"));
                transfer.setConcept(extras.getString("concepto"));
            }

            favorite = new Favorite(getOperationId(), transfer);
        }
    }

    @Override
    public String getDialogTitle() {
        return getResources().getString(R.string.transferencias_en_curso);
    }

    @Override
    public String getDialogMessage() {
        return getResources().getString(R.string.messages_un_momento_porfavor);
    }

    @Override
    protected OperationResultFragment.ResultHeader getNavigationAction() {
        // Returns null until the form exists, so no result header is built before then.
        if(operation != null) {
            String head = getResources().getString(R.string.message_resultado_acabas_de_enviar);
            // The amount is formatted with the euro sign, whatever the origin account's currency.
            String amount = operation.getFormattedAmount("\u20ac");
            String destination = buildTransferData().getDestination();
            String destinationText = String.format(getResources().getString(R.string.message_resultado_a), "<b>" + destination + "</b>");

            // A destination that is not purely numeric is formatted with IbanUtils; a numeric one
            // is shown as it was typed. Both are wrapped in bold HTML tags.
            if (!UiUtils.isNumeric(destination))
                destinationText = String.format(getResources().getString(R.string.message_resultado_a), "<b>" + IbanUtils.formatIbanHtml(destination) + "</b>");

            return new OperationResultFragment.ResultHeader(head, amount, destinationText);
        }
        return null;
    }

    @Override
    public void pickMobileContact() {
        // Clears the saved phone, which is kept in email, before opening the phone picker, so a
        // cancelled pick leaves it empty.
        email = "";
        contactPicker.pickPhone();
    }

    @Override
    public void pickEmailContact() {
        // Clears the saved email address, which is kept in sms, before opening the email picker.
        sms = "";
        contactPicker.pickEmail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes 1 and 2 are the phone and email picker results. Only RESULT_OK results are
        // handled, and each listener both stores the value and writes it into the form.
        if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    contactPicker.handlePhoneResult(data, new ContactPicker.PhoneSelectionListener() {
                        @Override
                        public void onSelected(String phone) {
                            email = phone;
                            operation.setMobile(phone);
                        }
                    });
                }
        } else if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    contactPicker.handleEmailResult(data, new ContactPicker.EmailSelectionListener() {
                        @Override
                        public void onSelected(String email) {
                            sms = email;
                            operation.setEmail(email);
                        }
                    });
                }
        }
        else if (requestCode == REQUEST_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null){
                    // The account from the selector is stored even when the form is absent, and is
                    // pushed into the form only when the form exists.
                    originAccount = (CuentaVO) bundle.getSerializable(AccountSelectorAdapter.SELECTED_ITEM_KEY);
                    if (operation != null)
                        operation.setOriginAccount(originAccount);
                }
            }
        }
    }

    @Override
    protected ModelAction createConfirmOperation() {
        // The confirmed transfer comes from the origin selection's favorite data, which saveState
        // refreshes from the form while in INPUT_FORM, together with the current periodic config.
        return new TransferOperation((TransferVO)getOriginAccountSelection().getFavoriteData(),getPeriodicInfo(), this);
    }

    @Override
    public boolean isReceiptAvailable() {
        // A receipt is offered only when send has captured a non-blank operation reference.
        return operationReference != null && !operationReference.trim().isEmpty();
    }

    @Override
    public void onEditOrigin() {

        //SELECTOR DE CUENTA
        final Vector<CuentaVO> accounts = availableAccounts();
        // The position indexes the same filtered list the dialog shows. The dialog is dismissed
        // only when the form exists, but the account is stored either way.
        final AccountClickCallback callback = new AccountClickCallback() {
            @Override
            public void onAccountClick(int position) {

                originAccount = accounts.get(position);
                if (operation != null) {
                    operation.setOriginAccount(originAccount);
                    accountDialog.dismissWithAnimation();
                }
            }
        };

        accountDialog = new AccountSelectorDialog(this, (Vector) accounts, callback, true);
        accountDialog.show();

    }

    /**
     * Keeps visible accounts that allow "Transferencias" and, when an origin is set, leaves out
     * the account whose number matches it, ignoring case. For example, with origin A and visible
     * accounts A and B, only B is offered.
     */
    private Vector<CuentaVO> availableAccounts() {

        Vector<CuentaVO> accounts = SessionCache.getInstance().getAccounts();

        Vector<CuentaVO> result = new Vector<>();
        for (CuentaVO acc :
                accounts) {
            if (acc.getVisible()) {
                if (acc.canMakeOperation("Transferencias")) {
                    if (originAccount != null) {
                        if (!originAccount.getNumeroCuenta().equalsIgnoreCase(acc
                                .getNumeroCuenta())) {
                            result.add(acc);
                        }
                    } else {
                        result.add(acc);
                    }
                }
            }

        }
        return result;
    }

    @Override
    public void setPeriodicInfo(PeriodicConfig periodicSending) {
        this.periodicSending = periodicSending;
        // The stored config changes at once, while the form refresh is posted to the UI thread and
        // skipped when no form exists.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (operation != null)
                    operation.updatePeriodicState();
            }
        });
    }

    @Override
    public PeriodicConfig getPeriodicInfo() {

        // Built lazily from session settings on first use. It stays null while settings are
        // unavailable, so callers may receive null.
        if (periodicSending == null && SessionController.getInstance().getSettings() != null)
            periodicSending = new PeriodicConfig(SessionController.getInstance().getSettings().getPeriodicidadesTransferencias(),
                    getResources().getString(R.string.periodic_sending_url_info));

        return periodicSending;
    }

    @Override
    public CuentaVO getOriginAccount() {
        return originAccount;
    }

    @Override
    protected GenericFormOperationFragment createFormFragment() {
        operation = TransferFormFragment.newInstance();
        return operation;
    }

    @Override
    protected String getOperationId() {
        return "Transferencias";
    }

    protected TransferVO buildTransferData() {
        // The notify flag is encoded as "SI" or "NO". The whole method needs the form to exist.
        String notifyBeneficiary = operation.isNotifyEnabled() ? "SI" : "NO";
        return new TransferVO(
                getOriginAccount(),
                operation.getAccountNumber(),
                operation.getConcept(),
                operation.getAmount(),
                operation.getBeneficiary(),
                notifyBeneficiary,
                operation.getEmail(),
                operation.getMobile(),
                operation.isImmediate(),
                operation.getBic());
    }

    @Override
    protected ReceiptModel getConfirmationData() {
        ReceiptModel confirmationData = new ReceiptModel();
        confirmationData.setTitle(this.getString(R.string.title_Transferencias));
        confirmationData.setType("MSG", this.getString(R.string.messages_Resumen));
        // The amount is formatted in the origin account's currency, so an origin account must be
        // set.
        confirmationData.addRowWithValue(this.getString(R.string.transferencias_resumen_importe), operation.getFormattedAmount(getOriginAccount().getMoneda()), R.drawable.ic_importe_off);
        confirmationData.addRowWithValue(this.getString(R.string.transferencias_resumen_cuenta_origen), getOriginAccount().getAlias(), R.drawable.ic_cuenta_origen_off);

        // Without a BIC the formatted destination account is shown; with a BIC, the raw account
        // number is shown plus a BIC row.
        if(operation.getBic() == null)
            confirmationData.addRowWithValue(this.getString(R.string.transferencias_resumen_cuenta_destino), operation.getFormattedAccount(), R.drawable.ic_cuenta_destino_off);
        else{
            confirmationData.addRowWithValue(this.getString(R.string.transferencias_resumen_cuenta_destino), operation.getAccountNumber(), R.drawable.ic_cuenta_destino_off);
            confirmationData.addRowWithValue(this.getString(R.string.transferencias_resumen_biswift), operation.getBic(), R.drawable.ic_cuenta_destino_off);
        }

        confirmationData.addSeparatorRow();
        // Periodic rows appear only for an enabled, active config. A start date of today uses the
        // text without a start date; any other start date uses the text that names it.
        if (periodicSending != null && periodicSending.isEnabled() && periodicSending.isActive())
        {
            if (DateUtils.isToday(periodicSending.getStartDate())) {
                confirmationData.addRowWithValue(this.getString(R.string.periodic_sending),
                        this.getString(R.string.subtitle_programar_envio_periodico_activado,
                                periodicSending.getPeriodicity().getDescripcion(), periodicSending.getEndDateText()),
                        R.drawable.ic_traspaso);
            }
            else {
                confirmationData.addRowWithValue(this.getString(R.string.periodic_sending),
                        this.getString(R.string.subtitle_programar_envio_periodico_desde_activado,
                                periodicSending.getPeriodicity().getDescripcion(), periodicSending.getStartDateText(),
                                periodicSending.getEndDateText()),
                        R.drawable.ic_traspaso);
            }

            confirmationData.addSeparatorRow();
        }
        confirmationData.addRowWithValue(this.getString(R.string.transferencias_resumen_concepto), operation.getConcept(), R.drawable.ic_concepto_off);
        confirmationData.addRowWithValue(this.getString(R.string.transferencias_resumen_beneficiario), operation.getBeneficiary(), R.drawable.ic_beneficiario_off);

        // Email and mobile rows are left out when empty; these calls expect non-null strings from
        // the form.
        if(!operation.getEmail().equals(""))
            confirmationData.addRowWithValue(this.getString(R.string.transferencias_resumen_beneficiario_email), operation.getEmail(), R.drawable.ic_email_off);

        if(!operation.getMobile().equals(""))
            confirmationData.addRowWithValue(this.getString(R.string.transferencias_resumen_beneficiario_sms), operation.getMobile(), R.drawable.ic_movil_off);

        // A fetched commission shows its amount and currency; otherwise the static commission
        // message from settings is shown.
        if(getCommissionInfo() != null)
            confirmationData.addRowWithValue(this.getString(R.string.messages_Comision), getCommissionInfo().getAmount() + " " + getCommissionInfo().getCurrency(), R.drawable.ic_comision_off);
        else
            confirmationData.addRowWithValue(this.getString(R.string.messages_Comision), getCommissionMessage(), R.drawable.ic_comision_off);

        if(isImmediateAllowed()){
            // The chosen yes/no string resource id is turned into text and parsed back to an int
            // before the lookup, which gives the localized yes or no.
            String optSelected = operation.isImmediate() ? R.string.messages_si + "" : R.string.messages_no + "";
            optSelected = getString(Integer.parseInt(optSelected));
            confirmationData.addRowWithValue(this.getString(R.string.messages_transferencia_inmediata), optSelected, R.drawable.ic_concepto_off);
        }

        return confirmationData;
    }

    @Override
    public String getDefaultTitle() {
        return getString(R.string.title_Transferencias);
    }

    @Override
    public void saveState(Bundle bundle) {
        // Form data is copied into the origin selection only while the form is the current screen;
        // the periodic config is saved separately.
        if (currentState == GenericOperationActivity.ActivityState.INPUT_FORM)
            getOriginAccountSelection().setFavoriteData(buildTransferData());

        bundle.putSerializable("ENVIO_PERIODICO", periodicSending);
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            // The origin account is recovered from the restored selection's TransferVO, not from
            // the bundle.
            if (getOriginAccountSelection() != null && getOriginAccountSelection().getFavoriteData() != null){
                originAccount = ((TransferVO)getOriginAccountSelection().getFavoriteData()).getOrigin();
            }
            periodicSending = (PeriodicConfig) bundle.getSerializable("ENVIO_PERIODICO");
        }
    }

    @Override
    public String getSavedMobile() {
        return email;
    }

    @Override
    public String getSavedEmail() {
        return sms;
    }

    @Override
    protected ModelAction createOperation(String operationCode) {
        // The commission query is built from the live form and the periodic config, tagged with
        // the operation code passed in by the base flow.
        return new TransferCommissionOperation(buildTransferData(), getPeriodicInfo(), this, operationCode);
    }

    @Override
    protected void showCommissions(final TransferFeeVO fee) {
        // Applied on the UI thread, and dropped when the activity is finishing or the form is
        // gone.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing() && operation != null){
                    operation.setCommissionInfo(fee);
                    setCommissions(fee);
                }
            }
        });
    }

    @Override
    protected boolean shouldQueryCommissions() {
        // Commissions are queried unless settings turn dynamic commissions off.
        return !appHelper.getSettings().isDynamicCommissionDisabled();
    }

    @Override
    protected String getCommissionMessage() {
        return appHelper.getSettings().getComisionTransferencias();
    }

    @Override
    public void onContinue2() {
        performContinue();
    }

    @Override
    public boolean isImmediateAllowed() {
        // Immediate transfers are allowed only when session settings exist and enable them.
        if(SessionController.getInstance().getSettings() != null)
            return SessionController.getInstance().getSettings().isTransferenciasInmediatas();
        return false;
    }

    @Override
    public void send(String operationId, String progressContent, Hashtable data) {
        // The reference is captured before the base send so that isReceiptAvailable can read
        // it.
        operationReference = (String) data.get("REFERENCIA_OPERACION");
        // A data table without the reference key stores null, and isReceiptAvailable then returns
        // false.
        super.send(operationId, progressContent, data);
    }

    @Override
    public void send(String operationId, String contentProgress, Hashtable data, ModelAction.ScreenAction action) {
        // Any action other than BUSINESS_ACTION gets the base handling. A business action is
        // treated as the immediate-transfer error: on the UI thread it closes the progress dialog
        // and shows the error fragment in the ERROR_LIMITE state.
        if(action != ModelAction.ScreenAction.BUSINESS_ACTION)
            super.send(operationId, contentProgress, data, action);
        else{
            //ERROR_TRANSFERENCIA_INMEDIATA
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    showFragment(TransferenciasFragment_ErrorInmediata.newInstance(getCommissionInfo()), "ERROR_INMEDIATA", GenericOperationActivity.ActivityState.ERROR_LIMITE);
                    setContinueVisible(false);
                }
            });

        }
    }

    @Override
    public void pulsadoContinuarErrorInmediata() {
        // The retry resends the current form data with immediate turned off, shows progress and
        // starts a TransferOperation directly, without going back through the confirm step.
        operation.setImmediate(false);
        TransferVO transfer = buildTransferData();
        dialog.showProgress(getDialogTitle(), getDialogMessage());
        new TransferOperation(transfer, getPeriodicInfo(), this).onStart();
    }

    @Override
    public void pulsadoPrevious() {
        // Returns to the form and the INPUT_FORM state, which saveState then relies on.
        showFragment(operation, "FORMULARIO", GenericOperationActivity.ActivityState.INPUT_FORM);
        setContinueVisible(true);
        setContinueVisible(false);
    }

    @Override
    public void onBackPressed() {

        // Back from the error screen returns to the form instead of leaving the activity.
        if(currentState == GenericOperationActivity.ActivityState.ERROR_LIMITE)
            pulsadoPrevious();
        else
            super.onBackPressed();
    }

    @Override
    public void onPeriodicClick() {
        // The dialog starts from the current periodic config, and its selection goes through
        // setPeriodicInfo; the Kotlin listener must return Unit.
        PeriodicDialogFragment dialog = PeriodicDialogFragment.Companion
                .newInstance(getPeriodicInfo());

        dialog
                .setOnSelectedListener(periodicSendingInfo -> {
                    setPeriodicInfo(periodicSendingInfo);
                    return Unit.INSTANCE;
                });

        dialog.show(getSupportFragmentManager(), "BOTTOM_PERIODIC_DIALOG");
    }

    @Override
    protected String getLogTag() {
        return "TransferenciasActivity";
    }
}
