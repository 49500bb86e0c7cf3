/*
 * Launches the special purchases sign-up screen for a card after logging an analytics event that
 * records whether the flow came from a notification or was started manually. The two-argument
 * constructor leaves home return off, notification off and the initial statement type at 0; the
 * longer ones chain to it and then override those fields. execute reads the fields as they stand
 * and places them all in one bundle.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.operations.comprasespeciales.AltaComprasEspecialesActivity;

import java.util.Hashtable;

public class AltaComprasEspecialesAction extends BaseContextHelper {

    private TarjetaVO tarjeta;
    /**
     * When only the two-argument constructor is used, these three fields stay false, 0 and false.
     */
    private boolean volverHome = false;
    private int tipoExtractoInicial = 0;
    private boolean desdeNotificacion = false;

    public AltaComprasEspecialesAction(Context context, TarjetaVO tarjetaVO) {
        super(context);
        this.setTarjeta(tarjetaVO);
        desdeNotificacion = false;
    }

    public AltaComprasEspecialesAction(Context context, TarjetaVO tarjetaVO, boolean volver, boolean desdeNotificacion) {
        this(context, tarjetaVO);
        this.setVolverHome(volver);
        this.desdeNotificacion = desdeNotificacion;
    }

    public AltaComprasEspecialesAction(Context context, TarjetaVO tarjetaVO, boolean volver, boolean desdeNotificacion, int tipoExtractoInicial) {
        this(context, tarjetaVO);
        this.setVolverHome(volver);
        this.desdeNotificacion = desdeNotificacion;
        this.tipoExtractoInicial = tipoExtractoInicial;
    }

    public void execute() {
        this.logExecution("AltaComprasEspecialesActivityAction");

        Hashtable key_values = new Hashtable();

        // The access origin is "NOTIFICACION" for a notification launch and "MANUAL" in every
        // other case, so the event carries exactly one of the two values.
        if (desdeNotificacion) {
            key_values.put("origen_acceso", "NOTIFICACION");
        } else {
            key_values.put("origen_acceso", "MANUAL");
        }

        AnalyticsHelper.logEventWithParams("Compras_Especiales_Alta", key_values);

        Bundle bundle = new Bundle();
        bundle.putSerializable("TARJETA", this.getTarjeta());
        bundle.putBoolean("VOLVER_HOME", this.getVolverHome());
        bundle.putBoolean("DESDE_NOTIFICACION", desdeNotificacion);
        // The receiving screen gets 0 here unless the five-argument constructor supplied another
        // value.
        bundle.putInt("TIPO_EXTRACTO_INICIAL", tipoExtractoInicial);
        Intent intent = new Intent(this.getContext(), AltaComprasEspecialesActivity.class);
        intent.putExtras(bundle);
        this.getContext().startActivity(intent);
    }

    public TarjetaVO getTarjeta() {
        return tarjeta;
    }

    public void setTarjeta(TarjetaVO tarjeta) {
        this.tarjeta = tarjeta;
    }

    public boolean getVolverHome() {
        return volverHome;
    }

    public void setVolverHome(boolean volverHome) {
        this.volverHome = volverHome;
    }
}
