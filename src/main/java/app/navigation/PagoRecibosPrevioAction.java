package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;
import es.allatro.bancamovil.operations.pagorecibos.PagoRecibosPrevioActivity;
import es.allatro.bancamovil.vo.BarcodeReceipt;
import es.allatro.bancamovil.vo.Favorite;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Launches the activity shown before the receipts payment.
 *
 */
public class PagoRecibosPrevioAction extends BaseContextHelper {

    /**
     * The origin account.
     */
    private CuentaVO account;

    /**
     * The origin card.
     */
    private TarjetaVO card;
    /**
     * The favorite.
     */
    private Favorite favorite;

    /**
     * Additional values to add to the intent.
     */
    private Hashtable<String, String> extras;

    /**
     * Creates a {@code PagoRecibosPrevioAction} to be launched with {@link #launch()}.
     *
     * @param context    The context.
     * @param account    The origin account.
     * @param extras     Additional values.
     */

    public PagoRecibosPrevioAction(Context context, CuentaVO account, Hashtable<String, String> extras) {
        super(context);
        this.account = account;
        this.extras = extras;
    }

    public PagoRecibosPrevioAction(Context context, TarjetaVO card, Hashtable<String, String> extras) {
        super(context);
        this.card = card;
        this.extras = extras;
    }

    @Override
    public void launch() {
        logExecution("PagoRecibosPrevioActivityAction");
        Bundle data = new Bundle();

        // Only one origin is written, taken in order: favorite, then account, then card. With none
        // of them set, the "origenVO" key is absent.
        if (favorite != null) {
            data.putSerializable("favoritoVO", favorite);
            // The favorite's data is cast to BarcodeReceipt and its origin to Serializable without
            // checks; another type throws here.
            data.putSerializable("origenVO", (Serializable) ((BarcodeReceipt) favorite.getFavoriteData()).getOrigin());
        } else if (account != null) {
            data.putSerializable("origenVO", account);
        } else if (card != null) {
            data.putSerializable("origenVO", card);
        }

        if (extras != null) {
            for (String key : extras.keySet()) {
                data.putString(key, extras.get(key));
            }
        }

        Intent ventana = new Intent(getContext(), PagoRecibosPrevioActivity.class);
        // If the activity is already in the task, the activities above it are finished instead of
        // a new copy being stacked.
        ventana.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ventana.putExtras(data);
        getContext().startActivity(ventana);
    }
}
