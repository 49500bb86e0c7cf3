/*
 * Starts the card activation screen with a card and, optionally, extra string parameters. The
 * constructors store both; execute copies them into one bundle and launches the activity.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.operations.activaciontarjeta.ActivacionTarjetaActivity;

import java.util.Hashtable;

public class ActivacionTarjetaAction extends BaseContextHelper {

    private TarjetaVO tarjeta;
    private Hashtable<String, String> extras;

    public ActivacionTarjetaAction(Context context, TarjetaVO tarjetaModel) {
        super(context);
        this.setTarjeta(tarjetaModel);
    }

    public ActivacionTarjetaAction(Context context, TarjetaVO tarjetaModel, Hashtable<String, String> parametrosExtra) {
        super(context);
        this.setTarjeta(tarjetaModel);
        this.extras = parametrosExtra;
    }

    public void execute() {
        this.logExecution("ActivacionTarjetaActivityAction");
        Bundle bundle = new Bundle();
        // The card is always put under this key, even if null, so the receiving screen reads it by
        // the same name.
        bundle.putSerializable("tarjetaVO", this.getTarjeta());
        if (extras != null) {
            // Each extra pair is copied as a string; an extra whose key is "tarjetaVO" would
            // replace the card put above.
            for (String key : extras.keySet()) {
                String param = extras.get(key);
                bundle.putString(key, param);
            }
        }
        // The intent is built from the application context but started from the held context.
        Intent intent = new Intent(this.getContext().getApplicationContext(), ActivacionTarjetaActivity.class);
        intent.putExtras(bundle);
        this.getContext().startActivity(intent);
    }

    public TarjetaVO getTarjeta() {
        return tarjeta;
    }

    public void setTarjeta(TarjetaVO tarjeta) {
        this.tarjeta = tarjeta;
    }
}
