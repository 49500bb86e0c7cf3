/*
 * Runs the newer operation flow with a commission step between the form and the confirm operation,
 * handled through dialogs. performContinue validates the form, marks the commission step as done,
 * builds the favorite and shows a progress dialog. It then starts the operation with the "FINAL"
 * indicator if commissions apply, or starts the confirm operation directly. Commission results
 * arrive through onError or onResult. With "FINAL" they go to showCommissionDialog, which asks the
 * user to accept the fee or, for a zero fee without a favorite id, confirms straight away. Any
 * other indicator goes to the subclass's showCommissions.
 */
package es.allatro.bancamovil.operations;

import android.os.Bundle;

import activa.model.ModelAction;

import app.callbacks.ConfirmationListener;

import app.di2.DeviceUtils;

import app.log.DebugLog;

import callbacks.ResponseListener;

import com.elroro.vo.SerializableVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.dialogs.TwoButtonDialog;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.TransferFeeVO;

import java.util.Hashtable;

public abstract class NewGenericComissionOperationActivity extends NewGenericOperationActivity implements ResponseListener {

    /**
     * Fee parsed in send from the full extra data; it is read back through getCommissionInfo.
     */
    private TransferFeeVO mCommission;
    /**
     * Set to true when performContinue starts the commission step and cleared when the user
     * cancels the fee dialog.
     */
    private boolean commissionsDone = false;

    protected abstract boolean shouldQueryCommissions();

    /**
     * performContinue passes "FINAL"; the callbacks compare the indicator they receive against it
     * to choose between the dialog and showCommissions.
     */
    protected abstract ModelAction createOperation(final String mCommissionCallIndicator);

    protected abstract String getCommissionMessage();

    protected abstract void showCommissions(final TransferFeeVO result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void performContinue() {
        if (formFragment.isValid()){
            try {
                SerializableVO transferVO = buildOperationVO();
                // Set before the favorite is built and before the operation starts.
                setCommissionsDone(true);
                if (isFavoriteEnabled()){
                    if (favorite == null) {
                        favorite = new Favorite(getOperationId(), transferVO);
                    }else {
                        favorite.setFavoriteData(transferVO);
                    }
                }

                // The progress dialog stays up until showCommissionDialog dismisses it or the
                // confirm operation takes over.
                dialog.showProgress(getDialogTitle(), getDialogMessage());

                if (shouldQueryCommissions()) {
                    createOperation("FINAL").onStart();
                } else {
                    // false because the progress dialog is already showing.
                    startConfirmOperation(false);
                }
            }
            catch (Exception e)	{
                DebugLog.warnWithTrace(getLogTag(), "Exception en performContinue " + e.getMessage(), e);
                DeviceUtils.logError(getLogTag() + ".performContinue", e, "SessionUtil.statusError");
                SessionUtils.logout(this);
            }
        }
    }

    /**
     * Called with true after the fee dialog is accepted, because the progress dialog was dismissed
     * before that dialog opened.
     */
    protected void startConfirmOperation(boolean showDialog) {
        if (showDialog){
            dialog.showProgress(getDialogTitle(), getDialogMessage());
        }

        loadingHelper = createConfirmOperation();
        loadingHelper.onStart();
    }

    @Override
    public void send(String entityCode, String statusCode, Hashtable extraData){
        // Only the table stored under "PANTALLA" is forwarded to super.send, while the fee is
        // parsed from the whole extraData; if the key is absent, null is forwarded.
        Hashtable<String, Object> dataToSend = (Hashtable<String, Object>) extraData.get("PANTALLA");

        setCommissions(TransferFeeVO.fromHashtable(extraData));
        super.send(entityCode, statusCode, dataToSend);
    }

    @Override
    public void onResult(Hashtable result, ModelAction.ScreenAction accionPantalla, final String commissionCalulationIndicator){
        switch (accionPantalla) {
            case IGNORE_COMMISION_ERROR: {
                TransferFeeVO feeVO = TransferFeeVO.fromAmount(getCommissionMessage());

                // If the commission error can be ignored, the fee becomes the getCommissionMessage
                // text. Every other action goes to the base error handling, whatever the
                // indicator.
                if ("FINAL".equalsIgnoreCase(commissionCalulationIndicator)){
                    showCommissionDialog(feeVO);
                }else{
                    showCommissions(feeVO);
                }
                break;
            }
            default:
                super.onResponse(result, accionPantalla);
                break;
        }
    }

    @Override
    public void onError(Object response, final String commissionCalulationType) {

        DebugLog.info("COMISIONES", "HAN LLEGADO LAS COMISIONES.");
        // The response is treated as the commission result, so it must be a TransferFeeVO.
        TransferFeeVO feeVO = (TransferFeeVO) response;

        if ("FINAL".equalsIgnoreCase(commissionCalulationType)){
            showCommissionDialog(feeVO);
        }else{
            showCommissions(feeVO);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog before the activity is destroyed.
        dialog.dismiss();
        super.onDestroy();
    }

    private void showCommissionDialog(final TransferFeeVO result) {
        final NewGenericComissionOperationActivity activity = this;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ConfirmationListener listener = createCommissionConfirmationListener();

                // A null result does nothing, and the progress dialog stays up.
                if (result != null) {
                    // A text-only fee is shown as the getCommissionMessage text, not as an amount.
                    if (result.isTextOnly()) {
                        if (!isFinishing()){
                            dialog.dismiss();
                        }
                        TwoButtonDialog mDialog = new TwoButtonDialog(activity, listener, null, R.layout.operation_comision_dialog);

                        mDialog.showMessage(getString(R.string.transferencias_titulo_cuadro_comision), getCommissionMessage());
                    } else {
                        // A zero fee is recognised only as "0" or "0,00"; for example, "0.00" goes
                        // on to the fee dialog. For a zero fee, a favorite with a non-empty id
                        // still gets a confirmation prompt, and anything else confirms directly
                        // while the progress dialog stays up.
                        if (result.getAmount().equalsIgnoreCase("0") || result.getAmount().equalsIgnoreCase("0,00")){
                            if (getOriginAccountSelection() != null
                                    && getOriginAccountSelection().getFavoriteId() != null
                                    && !getOriginAccountSelection().getFavoriteId().isEmpty()){
                                dialog.dismiss();
                                showCommissionDialog(listener);
                            }else {
                                startConfirmOperation(false);
                            }
                        }else{
                            dialog.dismiss();
                            TwoButtonDialog mDialog = new TwoButtonDialog(activity, listener, null, R.layout.operation_comision_dialog);

                            mDialog.showMessage(getString(R.string.transferencias_titulo_cuadro_comision),
                                    getString(R.string.transferencias_texto_cuadro_comision, result.getAmount() + " " + result.getCurrency()));

                        }
                    }
                }
            }
        });
    }


    /**
     * Accepting shows the progress dialog again and runs the confirm operation. Cancelling only
     * clears commissionsDone and leaves the form on screen.
     */
    private ConfirmationListener createCommissionConfirmationListener() {
        return new ConfirmationListener(){
            @Override
            public void onConfirm() {
                startConfirmOperation(true);
            }
            @Override
            public void onCancel() {
                setCommissionsDone(false);
            }
        };
    }

    /**
     * @return the commission info
     */
    public TransferFeeVO getCommissionInfo() {
        return mCommission;
    }

    /**
     * @param commissionInfo the commission info to set
     */
    public void setCommissions(TransferFeeVO commissionInfo) {
        this.mCommission = commissionInfo;
    }

    public boolean hasCalculatedCommission() {
        return this.commissionsDone;
    }

    public void setCommissionsDone(boolean commissionsDone) {
        this.commissionsDone = commissionsDone;
    }

}
