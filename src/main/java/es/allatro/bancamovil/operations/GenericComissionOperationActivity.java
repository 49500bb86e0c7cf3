/*
 * Runs the generic operation flow with one addition: when the confirmation screen is shown, it can
 * also query the commission and write the result into that screen. performContinue validates the
 * form, builds the operation data and favorite, shows the confirmation fragment, and, if
 * shouldQueryCommissions allows it, shows a loading message and starts getCommissionOperation. The
 * commission arrives through onResponse(Object) as a TransferFeeVO. With IGNORE_COMMISION_ERROR it
 * arrives through the error callback instead, and the fee is built from getCommissionCode. Both
 * paths end in showCommissions, which updates the stored confirmation fragment on the UI thread.
 */
package es.allatro.bancamovil.operations;


import activa.model.ModelAction;

import app.callback.ResponseListener;

import app.di2.DeviceUtils;

import app.log.DebugLog;

import app.model2.ReceiptModel;

import com.elroro.vo.SerializableVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.fragments.ConfirmationFragment;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.FeeItemVO;
import es.allatro.bancamovil.vo.TransferFeeVO;

import java.util.Hashtable;

public abstract class GenericComissionOperationActivity extends GenericOperationActivity implements ResponseListener{
    /**
     * Holds the confirmation screen so a commission that arrives later can be pushed into it. It
     * is null until performContinue first succeeds.
     */
    private ConfirmationFragment confirmationFragment;

    protected abstract boolean shouldQueryCommissions();

    protected abstract ModelAction getCommissionOperation();

    protected abstract String getCommissionCode();

    /**
     * Overrides the base version to keep a reference to the confirmation fragment and to start the
     * commission query after showing it. An invalid form does nothing.
     */
    @Override
    protected void performContinue() {
        if (formFragment.isValid()){
            try {
                SerializableVO transferVO = buildOperationVO();
                ReceiptModel receiptModel = getConfirmationData();

                if (isFavoriteEnabled()){
                    if (favorite == null) {
                        favorite = new Favorite(getOperationId(), transferVO);
                    }else {
                        favorite.setFavoriteData(transferVO);
                    }
                }

                this.confirmationFragment = ConfirmationFragment.newInstance(receiptModel.getHeader());
                showFragment(confirmationFragment,confirmationTag, ActivityState.CONFIRM_STATE);

                // The query starts only after the confirmation fragment has been handed to
                // showFragment, so showCommissions finds confirmationFragment already set.
                if (shouldQueryCommissions()) {
                    showLoadingMessage(getString(R.string.consultando_comisiones), R.color.bg_ref_info);
                    getCommissionOperation().onStart();
                }
            }
            catch (Exception e)	{
                DebugLog.warnWithTrace(getLogTag(), "Exception en performContinue " + e.getMessage(), e);
                DeviceUtils.logError(getLogTag() + ".performContinue", e, "SessionUtil.statusError");
                SessionUtils.logout(this);
            }
        }
    }

    @Override
    public void onResponse(Hashtable errorHashtable, ModelAction.ScreenAction accionPantalla){
        switch (accionPantalla) {
            // The screen may ignore this commission error. A fee built from the getCommissionCode
            // text is shown, so confirmation still displays something in place of the server
            // amount.
            case IGNORE_COMMISION_ERROR:{
                TransferFeeVO feeVO = TransferFeeVO.fromAmount(getCommissionCode());
                showCommissions(feeVO);
                break;
            }
            default:
                // Every other action goes to the base error handling, which sets errorOccurred and
                // shows the error screen.
                super.onResponse(errorHashtable, accionPantalla);
                break;
        }
    }

    @Override
    public void onResponse(Object response) {
        DebugLog.info("COMISIONES", "HAN LLEGADO LAS COMISIONES.");
        // The commission operation is expected to deliver a TransferFeeVO; any other type fails
        // this cast.
        final TransferFeeVO feeVO = (TransferFeeVO) response;
        showCommissions(feeVO);
        DebugLog.info("COMISIONES", "Total -> " + feeVO.getAmount() + feeVO.getCurrency());
        for (final FeeItemVO feeItemVo : feeVO.getFees())
            DebugLog.info("COMISIONES", "Descripcion -> " + feeItemVo.getConcept() + " Importe -> " + feeItemVo.getAmount());
    }

    private void showCommissions(final TransferFeeVO commissions) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the activity is finishing, nothing is updated. If no confirmation fragment
                // exists, onReload still runs to stop the loading state.
                if (!isFinishing()){
                    if (confirmationFragment != null) {
                        confirmationFragment.showCommission(commissions);
                    }
                    onReload();
                }
            }
        });
    }
}
