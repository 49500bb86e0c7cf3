package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import com.elroro.vo.TarjetaVO;
import es.allatro.bancamovil.operations.modalidadpago.ModalidadPagoActivity;

/**
 * Launches the card payment mode activity.
 *
 */
public class ModalidadPagoAction extends BaseContextHelper {

    /**
     * The card.
     */
    private TarjetaVO card;

    /**
     * Creates a {@code ModalidadPagoAction} to be launched with {@link #launch()}.
     *
     * @param context The context.
     * @param card    The card.
     */
    public ModalidadPagoAction(Context context, TarjetaVO card) {
        super(context);
        // Set through the setter, and launch() reads it back through getCard(). A card replaced
        // with setCard() before launch() is the one sent.
        setCard(card);
    }

    @Override
    public void launch() {
        logExecution("MapRouteActivityAction");
        Bundle extras = new Bundle();
        // The card must stay Serializable to travel in this extra.
        extras.putSerializable("tarjetaVO", getCard());
        Intent ventana = new Intent(getContext().getApplicationContext(), ModalidadPagoActivity.class);
        ventana.putExtras(extras);
        getContext().startActivity(ventana);
    }

    public TarjetaVO getCard() {
        return card;
    }

    public void setCard(TarjetaVO card) {
        this.card = card;
    }
}
