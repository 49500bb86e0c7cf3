package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;
import es.allatro.bancamovil.operations.pagorecibos.PagoRecibosActivity;
import es.allatro.bancamovil.vo.BarcodeReceipt;
import es.allatro.bancamovil.vo.Favorite;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Launches the receipts payment activity.
 *
 */
public class PagoRecibosAction extends BaseContextHelper {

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
     * A flag indicating whether the data come from the camera.
     */
    private boolean fromCamera;

    /**
     * Additional values to add to the intent.
     */
    private Hashtable<String, String> extras;

    /**
     * Creates a {@code PagoRecibosAction} to be launched with {@link #launch()}.
     *
     * @param context    The context.
     * @param account    The origin account.
     * @param fromCamera A flag indicating whether the data come from the camera.
     * @param extras     Additional values.
     */

    public PagoRecibosAction(Context context, CuentaVO account, boolean fromCamera, Hashtable<String, String> extras) {
        super(context);
        this.account = account;
        this.fromCamera = fromCamera;
        this.extras = extras;
    }

    public PagoRecibosAction(Context context, TarjetaVO card, boolean fromCamera, Hashtable<String, String> extras) {
        super(context);
        this.card = card;
        this.fromCamera = fromCamera;
        this.extras = extras;
    }

    /**
     * With no origin set, launch() writes no "origenVO" key at all.
     */
    public PagoRecibosAction(Context context, boolean fromCamera, Hashtable<String, String> extras) {
        super(context);
        this.fromCamera = fromCamera;
        this.extras = extras;
    }

    @Override
    public void launch() {
        logExecution("PagoRecibosActivityAction");
        Bundle data = new Bundle();

        // Only one origin is written, taken in order: favorite, then account, then card.
        if (favorite != null) {
            data.putSerializable("favoritoVO", favorite);
            // The favorite's data is cast to BarcodeReceipt and its origin to Serializable without
            // checks; either cast throws on another type.
            data.putSerializable("origenVO", (Serializable) ((BarcodeReceipt) favorite.getFavoriteData()).getOrigin());
        } else if (account != null) {
            data.putSerializable("origenVO", account);
        } else if (card != null) {
            data.putSerializable("origenVO", card);
        }

        // Always written, unlike the origin keys.
        data.putBoolean("camara", fromCamera);
        if (extras != null) {
            // These are written after the fixed keys, so an extra named "camara" or "origenVO"
            // overwrites that value with a String.
            for (String key : extras.keySet()) {
                data.putString(key, extras.get(key));
            }
        }
        Intent ventana = new Intent(getContext(), PagoRecibosActivity.class);
        // If the payment activity is already in the task, the activities above it are finished
        // rather than another copy being stacked.
        ventana.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ventana.putExtras(data);
        getContext().startActivity(ventana);
    }
}
