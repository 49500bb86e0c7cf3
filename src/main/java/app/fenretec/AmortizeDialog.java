package app.fenretec;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elroro.screen.activity.base.NCGActivity;
import com.elroro.vo.TarjetaVO;

import app.ui2.ProgressResultDialog;
import app.ui2.SizedDialog;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.CardMovement;

import app.quavira.QuaviRaAmortizeRequest;
import app.callback.Requester;
import activa.model.ModelAction;
import app.navigation.HomeAction;
import deeplink.DeepLinkHandler;

import java.text.DecimalFormat;
import java.util.Hashtable;

/**
 * Diálogo para realizar la amortización de un movimiento en multibolsillos.
 */
public class AmortizeDialog extends SizedDialog {

    /**
     * Handler para ejecutar acciones en el hilo de la interfaz de usuario.
     */
    private Handler handler = new Handler();

    /**
     * Tarjeta de crédito.
     */
    private TarjetaVO card;

    /**
     * Operación de detalle de un movimiento en multibolsillos.
     */
    private CardMovement pocket;

    /**
     * Actividad a la que pertenece este diálogo.
     */
    private NCGActivity activity;

    /**
     * Campo de texto para introducir el importe a amortizar.
     */
    private MoneyEditText amountInput;

    /**
     * Texto que muestra información del importe pendiente por amortizar.
     */
    private TextView pendingText;

    /**
     * Diálogo de progreso.
     */
    private ProgressResultDialog loadingDialog;

    /**
     * Botón amortizar.
     */
    private Button amortizeButton;

    /**
     * Construye el diálogo.
     *
     * @param context Contexto.
     * @param pocket Movimiento realizado en multibolsillos.
     * @param card Tarjeta de crédito
     * @param cancelListener Listener para eventos de cancelación.
     * @param fromNotification Si el acceso proviene de una notificación.
     */
    public AmortizeDialog(Context context, CardMovement pocket, TarjetaVO card, DialogInterface.OnCancelListener cancelListener, boolean fromNotification) {
        super(context, cancelListener, false, R.layout.amortizar_fenretec);

        // The activity is only known when the context is an NCGActivity. Otherwise it stays null
        // and the loading indicator is skipped later.
        if(context instanceof NCGActivity) {
            setActivity((NCGActivity) context);
        }

        // Analítica
        Hashtable<String, String> params = new Hashtable<String, String>();
        if (fromNotification) {
            params.put("origen_acceso", "NOTIFICACION");
        } else {
            params.put("origen_acceso", "MANUAL");
        }
        AnalyticsHelper.logEventWithParams("Fenretec_Amortizar", params);

        amountInput = findViewById(R.id.importeAmortizar);
        pendingText = findViewById(R.id.txtImportePendiente);
        loadingDialog = new ProgressResultDialog(getContext(), null);
        // The movement must be set, and amortizeButton assigned, before updatePendingText runs,
        // because that method reads the one and may hide the other.
        setPocket(pocket);
        setCard(card);

        // Configurar botones
        amortizeButton = findViewById(R.id.btnAmortizar);
        amortizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amortize();
            }
        });
        Button cancelButton = findViewById(R.id.btnCancelar);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        updatePendingText();
    }

    /**
     * Muestra el importe pendiente de amortizar.
     */
    private void updatePendingText() {
        if (getPocket() != null) {
            pendingText.setText(getPocket().getPendingAmount() + " " + getPocket().getCurrency());
            // Only the exact text "0,00" hides the button. Other renderings of zero leave it
            // visible.
            if ("0,00".equals(getPocket().getPendingAmount())) {
                amortizeButton.setVisibility(View.GONE);
            }
        } else {
            // No mostrar el boton cuando no deberia
            amortizeButton.setVisibility(View.GONE);
        }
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
     * Realiza la amortización.
     */
    private void amortize() {
        // Comprobar si está vacío
        if (!amountInput.getNetworkValue().toString().isEmpty()) {
            String amount = amountInput.getNetworkValue();
            // A parse failure also counts as invalid and produces the same maximum-amount message.
            if (isAmountValid(amount)) {
                // Realizar amortización
                QuaviRaAmortizeRequest request = new QuaviRaAmortizeRequest(getCard(), getPocket(), amount, createAmortizeCallback());

                // Mostrar diálogo de carga
                dismiss();
                loadingDialog.showProgress(getContext().getString(R.string.title_amortizar_fenretec), getContext().getString(R.string.messages_un_momento_porfavor));
                request.onStart();
            } else {
                // Error importe pendiente
                Toast.makeText(getContext(), "No se puede amortizar más de " + getPocket().getMaxAmortAmount(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Comprueba si el importe a amortizar es válido.
     *
     * @param amount Importe a amortizar.
     * @return <code>true</code> si es válido.
     */
    private boolean isAmountValid(String amount) {
        // Separators come from the default locale. With comma as the decimal separator, "1.234,56"
        // parses to 1234.56. Parsing stops at the first character it cannot read, so trailing text
        // is ignored.
        DecimalFormat df = new DecimalFormat("##,##0.00");
        try {
            Number importe = df.parse(amount);
            Number max = df.parse(getPocket().getMaxAmortAmount());
            // An amount equal to the maximum is accepted. The comparison uses float precision.
            return importe.floatValue() <= max.floatValue();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Crea la operación para realizar acciones con el resultado de la amortización en multibolsillos.
     *
     * @return Operación para manejar el resultado.
     */
    private Requester createAmortizeCallback() {
        // The overload carrying a screen action takes the error path and closes after 5 seconds.
        // The other shows the result and closes after 2 seconds.
        return new Requester() {
            @Override
            public void send(String nTrxEstado, String sInfoFlujo, Hashtable oParametroFlujo, ModelAction.ScreenAction accion) {
                showErrorAndDismiss(nTrxEstado, sInfoFlujo, accion);
            }

            @Override
            public void send(String nTrxEstado, String sInfoFlujo, Hashtable oParametroFlujo) {
                showError(nTrxEstado, sInfoFlujo);
            }
        };
    }

    /**
     * Muestra información del resultado de amortización.
     * @param code Código de operación de fenretec.
     * @param message Mensaje descriptivo del resultado de amortización de fenretec.
     */
    private void showError(final String code, final String message) {
        // Mostrar resultado
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.showSuccess(code, message);
            }
        });

        // Ocultar y mostrar las operaciones
        dismissAfterDelay(2000);
    }

    /**
     * Muestra el error de amortización y cierra el diálogo transcurrido unos instantes.
     * @param code Código de operación de fenretec.
     * @param message Mensaje descriptivo del resultado de amortización de fenretec.
     * @param action Acción llevada a cabo.
     */
    private void showErrorAndDismiss(final String code, final String message, final ModelAction.ScreenAction action) {
        // Mostrar mensaje de error
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.showError(code, message);
            }
        });

        // Ocultar el diálogo transcurrido unos instantes
        dismissAfterDelay(5000);
    }

    /**
     * Oculta el diálogo transcurrido unos instantes.
     *
     * @param delay Número de milisegundos a esperar para ocultar el diálogo.
     */
    private void dismissAfterDelay(int delay) {
        // Both outcomes end here: the progress dialog closes, the card is opened through its deep
        // link, and the home screen is launched.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                // Volver al inicio
                if (getActivity() != null) {
                    getActivity().showLoading();
                }
                // card must be non-null at this point, since its hash id is read without a check.
                Uri uri = Uri.parse("braroto://tarjetas/" + card.getNotifHashId());
                DeepLinkHandler.getInstance().handle(uri);
                new HomeAction(getContext(), true, 0).launch();
            }
        }, delay);
    }

    /**
     * Obtiene el movimiento en multibolsillos
     * @return El movimiento en multibolsillos
     */
    public CardMovement getPocket() {
        return pocket;
    }

    /**
     * Establece el movimiento en multibolsillos.
     * @param pocket Movimiento en multibolsillos.
     */
    public void setPocket(CardMovement pocket) {
        this.pocket = pocket;
    }

    /**
     * Obtiene la tarjeta de crédito.
     * @return Tarjeta de crédito.
     */
    public TarjetaVO getCard() {
        return card;
    }

    /**
     * Establece la tarjeta de crédito.
     * @param card Tarjeta de crédito.
     */
    public void setCard(TarjetaVO card) {
        this.card = card;
    }

    /**
     * Obtiene la actividad a la que pertenece este diálogo.
     * @return Actividad a la que pertenece este diálogo.
     */
    public NCGActivity getActivity() {
        return activity;
    }

    /**
     * Establece la actividad a la que pertenece este diálogo.
     * @param activity Actividad a la que pertenece este diálogo.
     */
    public void setActivity(NCGActivity activity) {
        this.activity = activity;
    }
}
