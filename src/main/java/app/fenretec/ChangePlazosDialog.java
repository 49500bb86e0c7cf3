package app.fenretec;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.elroro.vo.BolsilloVO;
import com.elroro.vo.TarjetaVO;

import app.ui2.ProgressResultDialog;
import app.ui2.SizedDialog;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.CardMovement;
import es.allatro.bancamovil.vo.InstallmentInfo;

import app.banking.OperationDetails;
import app.quavira.CommissionTermChangeRequest;
import app.quavira.TermChangeRequest;
import app.callback.RequestListener;
import app.callback.Requester;
import activa.model.ModelAction;
import app.controller.SessionController;
import movements.CardActionListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Diálogo de cambio de plazos de fenretec
 */
public class ChangePlazosDialog extends SizedDialog {

    /** Handler para ejecutar acciones en el hilo de la interfaz de usuario */
    private Handler handler = new Handler();

    /** Operación en fenretec */
    private CardMovement pocket;

    /** Tarjeta de crédito */
    private TarjetaVO card;

    /** Detalles de la operación en fenretec */
    private BolsilloVO pocketDetails;

    /** Diálogo de progreso */
    private ProgressResultDialog loadingDialog;

    /** Índice del plazo seleccionado de la lista de plazos */
    private int selectedIndex;

    /** Si se ha activado el cálculo de la comisión */
    private boolean commissionPending = false;

    /** Listado de plazos disponibles */
    private AppCompatSpinner termsSpinner;

    /** Sección de comisión */
    private View commissionSection;

    /** Indicador del cálculo de la comisión */
    private View commissionProgress;

    /** Texto con información de la comisión */
    private TextView commissionText;

    /** Botón cambiar plazos */
    private View changeButton;

    /** Botón cancelar */
    private View cancelButton;

    /** Callback para informar las acciones realizadas en multibolsillos */
    private CardActionListener callback;

    /**
     * Constructor.
     *
     * @param context Contexto
     * @param pocket Movimiento realizado en fenretec
     * @param card Tarjeta de crédito
     * @param cancelListener Listener para eventos de cancelación
     * @param callback Callback para informar de las acciones realizadas
     * @param fromNotification Si el acceso proviene de una notificación
     */
    public ChangePlazosDialog(Context context, CardMovement pocket, TarjetaVO card, DialogInterface.OnCancelListener cancelListener, CardActionListener callback, boolean fromNotification) {
        // The layout passed here must contain every view looked up below, because each is used
        // without a null check.
        super(context, cancelListener, false, R.layout.dialogo_cambio_plazos_bolsillo);

        // Analítica
        Hashtable<String, String> params = new Hashtable<String, String>();
        if (fromNotification) {
            params.put("origen_acceso", "NOTIFICACION");
        } else {
            params.put("origen_acceso", "MANUAL");
        }
        AnalyticsHelper.logEventWithParams("Fenretec_Cambio_Plazos", params);

        setPocket(pocket);
        setCard(card);
        setCancelable(false);
        termsSpinner = findViewById(R.id.spinnerPlazos);
        commissionSection = findViewById(R.id.seccionComision);
        commissionProgress = findViewById(R.id.progresoCalculoComision);
        changeButton = findViewById(R.id.btnCambiar);
        cancelButton = findViewById(R.id.btnCancelar);
        loadingDialog = new ProgressResultDialog(getContext(), null);
        // This lookup needs this.pocket, so it must stay after setPocket. The details are keyed by
        // the movement's external reference number, and a missing key leaves pocketDetails null.
        pocketDetails = (BolsilloVO) card.getBolsillos().get(this.pocket.getExternalRefNum());
        commissionText = findViewById(R.id.textoComision);
        this.callback = callback;
        setupViews();
    }

    /**
     * Crea los componentes visuales del diálogo.
     */
    private void setupViews() {
        // Configurar botón de cancelar
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Botón de cambio de plazos
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmChange();
            }
        });

        // The change button, progress indicator and commission section start hidden. They only
        // appear once a different term triggers a commission request.
        changeButton.setVisibility(View.GONE);
        commissionProgress.setVisibility(View.GONE);
        commissionSection.setVisibility(View.GONE);

        // Obtener plazos de la operación
        List<Integer> plazos;
        // Both the zero-padded and unpadded forms of this type use the refund term list; any other
        // type uses the purchase term list.
        if ("07".equals(pocket.getFacType()) || "7".equals(pocket.getFacType())) {
            plazos = new ArrayList<>(pocketDetails.getPlazosReintegro());
        } else {
            plazos = new ArrayList<>(pocketDetails.getPlazosCompras());
        }

        // Adaptador para plazos
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(getContext(), R.layout.fenretec_spinner_item, plazos.toArray(new Integer[0]));
        adapter.setDropDownViewResource(R.layout.compras_especiales_spinner_dropdown_item);
        termsSpinner.setAdapter(adapter);

        // Seleccionar plazos actual de la operación
        selectedIndex = plazos.indexOf(pocket.getInstallmentsOp());
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }

        // Seleccionar plazos en el listado
        termsSpinner.setSelection(selectedIndex);
        termsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Ocultar comisión antes de mostrar el resultado del cálculo de comisión
                commissionSection.setVisibility(View.GONE);
                commissionProgress.setVisibility(View.GONE);

                // selectedIndex is never updated after setup, so it always refers to the term
                // chosen at start, not the last one picked.
                if (position != selectedIndex) {
                    // Se ha seleccionado un plazo distinto al actual
                    requestCommission();
                } else {
                    // Se ha seleccionado el mismo plazo, no se calcula comisión
                    hideChangeButton();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Oculta el botón de cambio de plazos.
     */
    private void hideChangeButton() {
        changeButton.setVisibility(View.GONE);
    }

    /**
     * Solicita el cálculo de comisión por cambio de plazos.
     */
    private void requestCommission() {
        // Mostrar indicador de progreso
        commissionProgress.setVisibility(View.VISIBLE);

        // Realizar petición de cálculo de comisión
        OperationDetails op = new OperationDetails();
        op.setSecondValue(pocket.getExtractNumber());
        op.setThirdValue(pocket.getMovementNumber());
        op.setLabel(card.getNumeroTarjeta());
        op.setFirstValue(pocketDetails.getBolsillo());
        // The adapter holds Integer items, so the selected item can be cast directly.
        op.setFourthValue((Integer) termsSpinner.getSelectedItem());
        op.setEnabled(isCommissionPending());
        op.setText(pocket.getAmount());
        CommissionTermChangeRequest request = new CommissionTermChangeRequest(op, createCommissionCallback());
        request.onStart();
    }

    /**
     * Crea el callback para la solicitud del cálculo de comisión por cambio de plazos.
     * @return Callback para realizar acciones con el resultado del cálculo de comisión por cambio de plazos.
     */
    private RequestListener createCommissionCallback() {
        // Either callback may run off the UI thread. Both hand their work to the handler, which is
        // bound to the thread that built the dialog.
        return new RequestListener() {
            @Override
            public void send(String code, String message, Hashtable params, ModelAction.ScreenAction action) {
                showCommissionError();
            }

            @Override
            public void onResponse(Object response) {
                InstallmentInfo info = (InstallmentInfo) response;
                showCommissionResult(info);
            }
        };
    }

    /**
     * Muestra mensaje de error en el cálculo de comisión.
     */
    private void showCommissionError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Ignorar la respuesta si se ha vuelto a seleccionar el plazo actual
                if (termsSpinner.getSelectedItemPosition() == selectedIndex) {
                    return;
                }
                // Ocultar indicador de progreso y mostrar resultado del cálculo de comisión
                commissionProgress.setVisibility(View.GONE);
                // The change button is still shown after a failed calculation, so the change can
                // go ahead without a known commission.
                commissionSection.setVisibility(View.VISIBLE);

                // Mostar botón para realizar cambio de plazos
                changeButton.setVisibility(View.VISIBLE);

                // Mostrar mensaje de error
                commissionText.setText(SessionController.getInstance().getSettings().getComisionFenretecCambioPlazos());
            }
        });
    }

    /**
     * Muestra el resultado del cálculo de comisión.
     * @param info Información de comisiones por cambio de plazos.
     */
    private void showCommissionResult(final InstallmentInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Ignorar la respuesta si se ha vuelto a seleccionar el plazo actual
                if (termsSpinner.getSelectedItemPosition() == selectedIndex) {
                    return;
                }
                // Ocultar indicador de progreso y mostrar resultado del cálculo de comisión
                commissionProgress.setVisibility(View.GONE);
                commissionSection.setVisibility(View.VISIBLE);

                // Mostar botón para realizar cambio de plazos
                changeButton.setVisibility(View.VISIBLE);

                // Comprobar valores de la comisión
                boolean iscommissionZero = "0".equalsIgnoreCase(info.getCommission()) || "0,00".equalsIgnoreCase(info.getCommission());
                boolean iscommissionPctZero = "0".equalsIgnoreCase(info.getCommissionPercentage()) || "0,00".equalsIgnoreCase(info.getCommissionPercentage());
                boolean isAnnualInterestRateZero = "0".equalsIgnoreCase(info.getAnnualInterestRate()) || "0,00".equalsIgnoreCase(info.getAnnualInterestRate());

                if (!iscommissionZero && !iscommissionPctZero) {
                    // Mostrar porcentaje y cantidad de comisión
                    commissionText.setText(String.format(getContext().getString(R.string.messages_comision_cambio_bolsillos), info.getCommission(), info.getCommissionPercentage()));
                } else if (iscommissionZero && iscommissionPctZero && isAnnualInterestRateZero) {
                    // Comisión a cero
                    commissionText.setText(getContext().getResources().getString(R.string.messages_comision_cambio_bolsillo_cero));
                } else {
                    // Mostrar mensaje de comisión de la configuración
                    commissionText.setText(SessionController.getInstance().getSettings().getComisionFenretecCambioPlazos());
                }
            }
        });
    }

    /**
     * Establece la tarjeta de crédito.
     * @param card Tarjeta de crédito.
     */
    public void setCard(TarjetaVO card) {
        this.card = card;
    }

    /**
     * Establece el movimiento en fenretec.
     * @param pocket Movimiento en fenretec.
     */
    public void setPocket(CardMovement pocket) {
        this.pocket = pocket;
    }

    /**
     * Solicita la confirmación del cambio de plazos.
     */
    private void confirmChange() {
        // Realizar petición de cambio de plazos
        OperationDetails op = new OperationDetails();
        op.setSecondValue(pocket.getExtractNumber());
        op.setThirdValue(pocket.getMovementNumber());
        op.setLabel(card.getNumeroTarjeta());
        op.setFirstValue(pocketDetails.getBolsillo());
        op.setFourthValue((Integer) termsSpinner.getSelectedItem());
        op.setEnabled(isCommissionPending());
        op.setText(pocket.getAmount());
        TermChangeRequest request = new TermChangeRequest(op, createChangeCallback());

        // Cerrar diálogo y mostrar progreso
        dismiss();
        loadingDialog.showProgress(getContext().getString(R.string.title_cambio_plazos_bolsillo),
                getContext().getString(R.string.messages_un_momento_porfavor));

        // Realizar petición de cambio de plazos
        request.onStart();
    }

    /**
     * Crea el callback para el cambio de plazos.
     * @return Callback para realizar acciones con el resultado del cambio de plazos.
     */
    private Requester createChangeCallback() {
        // The overload with a screen action shows an error and closes after 5 seconds without
        // notifying the callback. The overload without one shows the result and notifies the
        // callback after 2 seconds.
        return new Requester() {
            @Override
            public void send(String code, String message, Hashtable params, ModelAction.ScreenAction action) {
                showErrorAndDismiss(code, message, action);
            }

            @Override
            public void send(String code, String message, Hashtable params) {
                showError(code, message);
            }
        };
    }

    /**
     * Muestra información del resultado del cambio de plazos.
     * @param code Código de operación de fenretec.
     * @param message Mensaje descriptivo del resultado del cambio de plazos.
     */
    private void showError(final String code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.showSuccess(code, message);
            }
        });

        // Ocultar diálogo tras unos instantes
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                // The callback is optional and may be null.
                if (callback != null) {
                    callback.onActionCompleted();
                }
            }
        }, 2000);
    }

    /**
     * Muestra el error del cambio de plazos y cierra el diálogo transcurrido unos instantes.
     * @param code Código de operación de fenretec.
     * @param message Mensaje descriptivo del resultado del cambio de plazos.
     * @param action Acción llevada a cabo.
     */
    private void showErrorAndDismiss(final String code, final String message, final ModelAction.ScreenAction action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.showError(code, message);
            }
        });
        // The delayed close runs 5 seconds after the error is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                dismiss();
            }
        }, 5000);
    }

    /**
     * Gestiona la acción de retroceder de la aplicación.
     */
    @Override
    public void onBackPressed() {
        // Permitir que se pueda cerrar este dialog usando el botón de volver de Android
        dismiss();
    }

    /**
     * Consulta si hay una comisión activa.
     * @return <code>true</code> si hay una comisión activa.
     */
    public boolean isCommissionPending() {
        return commissionPending;
    }
}
