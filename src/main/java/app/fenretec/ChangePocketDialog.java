/*
 * Lets the user move a card movement from its current pocket to another of the card's pockets.
 * Picking a different pocket either shows a term spinner (payment form 9) or asks the server for
 * the change commission. The dialog then shows the returned figure or a configured fallback text.
 * A sequence counter discards commission replies that arrive after the selection has changed.
 * Confirming builds one OperationDetails from the movement, card and selections, closes this
 * dialog and sends the change under a progress dialog. That dialog shows success or error before
 * closing.
 */
package app.fenretec;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import app.banking.OperationDetails;
import app.callback.Requester;
import app.callback.RequestListener;
import app.controller.SessionController;
import activa.model.ModelAction.ScreenAction;
import movements.CardActionListener;
import app.quavira.CommissionPocketChangeRequest;
import app.quavira.PocketChangeRequest;
import app.ui2.ProgressResultDialog;
import app.ui2.SizedDialog;
import com.elroro.vo.BolsilloVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.CardMovement;
import es.allatro.bancamovil.vo.InstallmentInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ChangePocketDialog extends SizedDialog {

    /**
     * The movement being moved. It supplies the current pocket key, fac type, amount and the
     * reference numbers sent to the server.
     */
    private CardMovement request;
    private TarjetaVO card;
    /**
     * The pocket the movement is in now, looked up in the card's pocket map by the movement's
     * external reference number.
     */
    private BolsilloVO currentPocket;
    private AppCompatSpinner typeSpinner;
    private AppCompatSpinner termSpinner;
    private View termsLayout;
    private View commissionLayout;
    private View commissionProgress;
    private View changeButton;
    private View cancelButton;
    /**
     * A separate dialog that shows progress and the result after this dialog has been dismissed.
     */
    private ProgressResultDialog progressDialog;
    private View urlText;
    /**
     * Only assigned at its declaration, so buildRequest always sends false in the enabled slot.
     */
    private boolean sending = false;
    private TextView commissionText;
    private CardActionListener listener;
    /**
     * Created with the constructing thread's looper. Server callbacks post view updates through it
     * instead of touching views directly.
     */
    private Handler handler = new Handler();
    /**
     * Bumped whenever the pocket selection changes or a commission request starts. Each callback
     * captures the value at creation and updates the UI only if the counter still matches.
     */
    private int commissionSeq = 0;

    public ChangePocketDialog(Context context, CardMovement request, TarjetaVO card, DialogInterface.OnCancelListener dismissListener, CardActionListener listener, boolean notification) {
        super(context, dismissListener, false, R.layout.dialogo_cambio_bolsillo);

        //Analytics
        Hashtable parametersHash = new Hashtable();
        // Records in analytics whether the dialog was opened from a notification or manually.
        if (notification) {
            parametersHash.put("origen_acceso", "NOTIFICACION");
        } else {
            parametersHash.put("origen_acceso", "MANUAL");
        }
        AnalyticsHelper.logEventWithParams("Fenretec_Cambio_Bolsillo", parametersHash);

        // request and card must be set before setupListeners runs, because it reads both to find
        // the current pocket and fill the spinner.
        setRequest(request);
        setCard(card);
        setCancelable(false);
        typeSpinner = findViewById(R.id.spinnerTipo);

        termSpinner = findViewById(R.id.spinnerPlazos);
        termsLayout = findViewById(R.id.layoutPlazos);
        commissionLayout = findViewById(R.id.seccionComision);
        commissionProgress = findViewById(R.id.progresoCalculoComision);
        changeButton = findViewById(R.id.btnCambiar);
        cancelButton = findViewById(R.id.btnCancelar);
        progressDialog = new ProgressResultDialog(getContext(), null);
        urlText = findViewById(R.id.textoURL);
        commissionText = findViewById(R.id.textoComision);
        this.listener = listener;
        setupListeners();
    }

    private void setupListeners() {
        urlText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the configured help URL in whichever app handles ACTION_VIEW.
                String url = getContext().getResources().getString(R.string.url_cambio_bolsillo);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(i);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                confirmChange();
            }
        });

        // Everything below the pocket selector starts hidden and appears only after a different
        // pocket is picked.
        changeButton.setVisibility(View.GONE);
        termsLayout.setVisibility(View.GONE);
        commissionProgress.setVisibility(View.GONE);
        commissionLayout.setVisibility(View.GONE);
        currentPocket = (BolsilloVO) card.getBolsillos().get(request.getExternalRefNum());
        // Spinner order follows the iteration order of the card's pocket map values.
        List<BolsilloVO> bolsillos = new ArrayList<>(card.getBolsillos().values());
        ArrayAdapter<BolsilloVO> adapter = new ArrayAdapter<>(getContext(), R.layout.fenretec_spinner_item, bolsillos.toArray(new BolsilloVO[]{}));
        adapter.setDropDownViewResource(R.layout.compras_especiales_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        int index = bolsillos.indexOf(currentPocket);
        typeSpinner.setSelection(index);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                termsLayout.setVisibility(View.GONE);
                commissionLayout.setVisibility(View.GONE);
                commissionProgress.setVisibility(View.GONE);
                // Makes any pending commission reply for the previous selection stale, even in the
                // same-pocket branch where no new request is sent.
                commissionSeq++;
                BolsilloVO selected = (BolsilloVO) parent.getSelectedItem();
                if (selected.getBolsillo() != currentPocket.getBolsillo()) {
                    // Payment form 9 needs a term first, so the term spinner is shown and picking
                    // a term triggers the request. Any other payment form requests the commission
                    // straight away.
                    if (selected.getFormaPago() == 9) {
                        loadTerms(selected);
                    } else {
                        requestCommission();
                    }
                } else {
                /*
                 If config is the same as current, remove plazo selector and exit.
				 */
                    hideTerms();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        termSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                commissionLayout.setVisibility(View.GONE);
                commissionProgress.setVisibility(View.GONE);
                // Each term pick asks again. requestCommission bumps the counter, so a reply for
                // an earlier term is ignored.
                requestCommission();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the term selector and hides the change button until a commission is shown. Fac type
     * "07" or "7" offers the pocket's getPlazosReintegro terms; any other fac type offers
     * getPlazosCompras.
     */
    private void loadTerms(BolsilloVO selected) {
        termsLayout.setVisibility(View.VISIBLE);
        changeButton.setVisibility(View.GONE);
        if (selected != null) {
            List<Integer> plazos = null;
            if ("07".equals(request.getFacType()) || "7".equals(request.getFacType())) {
                plazos = new ArrayList<>(selected.getPlazosReintegro());
            } else {
                plazos = new ArrayList<>(selected.getPlazosCompras());
            }
            ArrayAdapter<Integer> plazosAdapter = new ArrayAdapter<Integer>(getContext(), R.layout.fenretec_spinner_item, plazos.toArray(new Integer[]{}));
            plazosAdapter.setDropDownViewResource(R.layout.compras_especiales_spinner_dropdown_item);
            termSpinner.setAdapter(plazosAdapter);
        }
    }

    /**
     * Leaves commissionProgress alone; the pocket listener has already hidden it before calling
     * this.
     */
    private void hideTerms() {
        termsLayout.setVisibility(View.GONE);
        commissionLayout.setVisibility(View.GONE);
        changeButton.setVisibility(View.GONE);
    }

    private void requestCommission() {
        commissionProgress.setVisibility(View.VISIBLE);
        // The counter is bumped before commissionCallback() is evaluated. The new callback
        // captures the new value, and every older callback becomes stale.
        commissionSeq++;
        new CommissionPocketChangeRequest(buildRequest(), commissionCallback()).onStart();
    }

    private RequestListener commissionCallback() {
        // Captured now and compared later on the handler's thread. A mismatch means the pocket or
        // term changed after this request started.
        final int seq = commissionSeq;
        return new RequestListener() {

            @Override
            public void onResponse(final Object response) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (seq == commissionSeq) {
                            showCommission((InstallmentInfo) response);
                        }
                    }
                });
            }

            @Override
            public void send(String title, String message, Hashtable params, ScreenAction action) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (seq == commissionSeq) {
                            showCommissionFallback();
                        }
                    }
                });
            }

        };
    }

    private void showCommissionFallback() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                commissionProgress.setVisibility(View.GONE);
                commissionLayout.setVisibility(View.VISIBLE);
                changeButton.setVisibility(View.VISIBLE);
                // The fallback text comes from the session settings.
                commissionText.setText(SessionController.getInstance().getSettings().getComisionFenretecCambioBolsillo());
            }
        });

    }

    private void showCommission(final InstallmentInfo response) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                commissionProgress.setVisibility(View.GONE);
                commissionLayout.setVisibility(View.VISIBLE);
                changeButton.setVisibility(View.VISIBLE);
                // A figure counts as zero only when it is exactly "0" or "0,00"; "0.00" or "0,0"
                // count as non-zero.
                boolean comisionCero = "0".equalsIgnoreCase(response.getCommission()) || "0,00".equalsIgnoreCase(response.getCommission());
                boolean porcentajeComisionCero = "0".equalsIgnoreCase(response.getCommissionPercentage()) || "0,00".equalsIgnoreCase(response.getCommissionPercentage());
                boolean interesAnualCero = "0".equalsIgnoreCase(response.getAnnualInterestRate()) || "0,00".equalsIgnoreCase(response.getAnnualInterestRate());
                // If both commission and percentage are non-zero, both are formatted into the
                // message. If all three are zero, the zero-commission message is shown. Any other
                // mix, such as zero commission with a non-zero percentage, uses the settings text.
                if (!comisionCero && !porcentajeComisionCero) {
                    commissionText.setText(String.format(getContext().getString(R.string.messages_comision_cambio_bolsillos), response.getCommission(), response.getCommissionPercentage()));
                } else {
                    if (comisionCero && porcentajeComisionCero && interesAnualCero) {
                        commissionText.setText(getContext().getResources().getString(R.string.messages_comision_cambio_bolsillo_cero));
                    } else {
                        commissionText.setText(SessionController.getInstance().getSettings().getComisionFenretecCambioBolsillo());
                    }
                }
            }
        });
    }

    public void setCard(TarjetaVO card) {
        this.card = card;
    }

    public void setRequest(CardMovement request) {
        this.request = request;
    }

    /**
     * Packs the selections into OperationDetails slots. Sixth is the entity, second the extract
     * number, third the movement number, label the card number, first the origin pocket, fourth
     * the term, text the amount, enabled the sending flag and fifth the target pocket. Used for
     * both the commission quote and the actual change.
     */
    private OperationDetails buildRequest() {
        BolsilloVO selected = (BolsilloVO) typeSpinner.getSelectedItem();

        OperationDetails details = new OperationDetails();
        // Entity
        details.setSixthValue(request.getEntityCode());
        // Extract number
        details.setSecondValue(request.getExtractNumber());
        details.setThirdValue(request.getMovementNumber());
        // Card num
        details.setLabel(card.getNumeroTarjeta());
        // Origin pocket
        details.setFirstValue(currentPocket.getBolsillo());
        // Term
        if (termsLayout.getVisibility() == View.VISIBLE) {
            details.setFourthValue((Integer) termSpinner.getSelectedItem());
        } else {
            details.setFourthValue(0);
        }
        // Amount
        details.setText(request.getAmount());
        details.setEnabled(isSending());
        // Target pocket
        details.setFifthValue(selected.getBolsillo());

        return details;
    }

    /**
     * Details are read from the current selections first. This dialog then closes, and only the
     * progress dialog stays visible while the change is sent.
     */
    private void confirmChange() {
        OperationDetails details = buildRequest();
        PocketChangeRequest pocketRequest = new PocketChangeRequest(details, changeCallback());
        dismiss();
        progressDialog.showProgress(getContext().getString(R.string.title_cambio_tipo_pago), getContext().getString(R.string.messages_un_momento_porfavor));
        pocketRequest.onStart();
    }

    private Requester changeCallback() {
        // The three-argument send reports success; the four-argument send with a ScreenAction
        // reports an error.
        return new Requester() {

            @Override
            public void send(String title, String message, Hashtable params) {
                showChangeResult(title, message);
            }

            @Override
            public void send(String title, String message, Hashtable params, ScreenAction action) {
                showChangeError(title, message, action);
            }
        };
    }

    private void showChangeResult(final String title, final String message) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                progressDialog.showSuccess(title, message);
            }
        });

        // Success stays visible for 2000 ms. Then the progress dialog closes and the listener, if
        // one was given, is told the action completed.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                progressDialog.dismiss();
                if (listener != null) {
                    listener.onActionCompleted();
                }
            }
        }, 2000);
    }

    private void showChangeError(final String title, final String message, ScreenAction action) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                progressDialog.showError(title, message);
            }
        });

        // Errors stay visible for 5000 ms. Then both dialogs are dismissed, and the listener is
        // not notified.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                progressDialog.dismiss();
                ChangePocketDialog.this.dismiss();
            }
        }, 5000);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    public boolean isSending() {
        return sending;
    }

}
