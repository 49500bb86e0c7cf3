package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import com.elroro.vo.CuentaVO;
import es.allatro.bancamovil.operations.halcash.PagoMovilesActivity;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.FavoriteAccountHolder;

import java.util.Hashtable;

/**
 * Launches the mobile payments activity.
 *
 */
public class PagoMovilesAction extends BaseContextHelper {

    /**
     * The account that deposits the money.
     */
    private CuentaVO account;

    /**
     * The favorite.
     */
    private Favorite favorite;

    /**
     * Additional values to add to the intent.
     */
    private Hashtable<String, String> extras;

    /**
     * Creates a {@code PagoMovilesAction} to be launched with {@link #launch()}.
     *
     * @param context  The context.
     * @param favorite The favorite.
     */
    public PagoMovilesAction(Context context, Favorite favorite) {
        super(context);
        this.favorite = favorite;
        // The unchecked cast means a favorite whose data is not a FavoriteAccountHolder throws
        // here, at construction.
        FavoriteAccountHolder favoriteInstance = (FavoriteAccountHolder) favorite.getFavoriteData();
        account = favoriteInstance.getOriginAccount();
    }

    /**
     * Creates a {@code PagoMovilesAction} to be launched with {@link #launch()}.
     *
     * @param context The context.
     * @param account The account that deposits the money.
     * @param extras  Additional values.
     */
    public PagoMovilesAction(Context context, CuentaVO account, Hashtable<String, String> extras) {
        super(context);
        favorite = null;
        this.account = account;
        // The extras may be null, and launch() then adds no extra strings.
        this.extras = extras;
    }

    @Override
    public void launch() {
        logExecution("PagoMovilesActivityAction");
        Bundle data = new Bundle();
        data.putSerializable("cuentaVO", account);
        // Only the favorite constructor sets this, so the "favoritoVO" key is absent otherwise.
        if (favorite != null) data.putSerializable("favoritoVO", favorite);
        if (extras != null) {
            // These are written after the fixed keys, so an extra named "cuentaVO" or "favoritoVO"
            // replaces that value with a String.
            for (String key : extras.keySet()) {
                data.putString(key, extras.get(key));
            }
        }
        Intent ventana = new Intent(getContext(), PagoMovilesActivity.class);
        // If the payments activity is already in the task, the activities above it are finished
        // instead of another copy being stacked.
        ventana.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ventana.putExtras(data);
        getContext().startActivity(ventana);
    }
}
