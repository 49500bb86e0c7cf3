/*
 * Opens the special purchases table screen for a card and a chosen purchase statement, with a
 * month count and a statement type text. The five-argument constructor sets those through the
 * setters; the seven-argument one chains to it, then sets the home-return and notification flags,
 * which otherwise stay false. execute logs an analytics event, then copies every field into a
 * bundle under fixed keys and starts the activity.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.purchases.model.CardStatement;
import app.ui.base.BaseContextHelper;
import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.operations.comprasespeciales.AltaComprasEspecialesCuadroActivity;

public class AltaComprasEspecialesCuadroAction extends BaseContextHelper {

    private TarjetaVO tarjeta;
    private CardStatement movimientosCompra;
    /**
     * Number of months passed through unchanged; no range is checked here, so any int, including 0
     * or a negative value, reaches the screen.
     */
    private int mesesCompra;
    private String tipoExtracto;
    private boolean volverHome = false;
    private boolean desdeNotificacion = false;

    public AltaComprasEspecialesCuadroAction(Context context, TarjetaVO tarjetaVO, CardStatement movimientosCompraModel, int meses, String tipoExtractoStr) {
        super(context);
        this.setTarjeta(tarjetaVO);
        this.setMesesCompra(meses);
        this.setMovimientosCompra(movimientosCompraModel);
        this.setTipoExtracto(tipoExtractoStr);
    }

    public AltaComprasEspecialesCuadroAction(Context context, TarjetaVO tarjetaVO, CardStatement movimientosCompraModel, int meses, String tipoExtracto, boolean volver, boolean desdeNotificacion) {
        this(context, tarjetaVO, movimientosCompraModel, meses, tipoExtracto);
        this.setVolverHome(volver);
        this.setDesdeNotificacion(desdeNotificacion);
    }

    public void execute() {
        this.logExecution("AltaComprasEspecialesCuadroActivityAction");

        // The event carries no parameters, unlike the sign-up action, which adds the access
        // origin.
        AnalyticsHelper.logEvent("Compras_Especiales_Cuadro");

        // All six values are put unconditionally; a null card, statement or type string is stored
        // as null under its key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("TARJETA", this.getTarjeta());
        // The statement travels as a serializable extra, so CardStatement has to be Serializable
        // for this call to compile.
        bundle.putSerializable("MOVIMIENTOS_COMPRA", this.getMovimientosCompra());
        bundle.putInt("MESES_COMPRA", this.getMesesCompra());
        bundle.putString("TIPO_EXTRACTO", this.getTipoExtracto());
        // These two flags use the same keys, "VOLVER_HOME" and "DESDE_NOTIFICACION", as the
        // sign-up action passes.
        bundle.putBoolean("VOLVER_HOME", this.getVolverHome());
        bundle.putBoolean("DESDE_NOTIFICACION", this.getDesdeNotificacion());
        Intent intent = new Intent(this.getContext(), AltaComprasEspecialesCuadroActivity.class);
        intent.putExtras(bundle);
        this.getContext().startActivity(intent);
    }

    public TarjetaVO getTarjeta() {
        return tarjeta;
    }

    public void setTarjeta(TarjetaVO tarjeta) {
        this.tarjeta = tarjeta;
    }

    public CardStatement getMovimientosCompra() {
        return movimientosCompra;
    }

    public void setMovimientosCompra(CardStatement movimientosCompra) {
        this.movimientosCompra = movimientosCompra;
    }

    public int getMesesCompra() {
        return mesesCompra;
    }

    public void setMesesCompra(int mesesCompra) {
        this.mesesCompra = mesesCompra;
    }

    public String getTipoExtracto() {
        return tipoExtracto;
    }

    public void setTipoExtracto(String tipoExtracto) {
        this.tipoExtracto = tipoExtracto;
    }

    public boolean getVolverHome() {
        return volverHome;
    }

    public void setVolverHome(boolean volverHome) {
        this.volverHome = volverHome;
    }

    public boolean getDesdeNotificacion() {
        return desdeNotificacion;
    }

    public void setDesdeNotificacion(boolean desdeNotificacion) {
        this.desdeNotificacion = desdeNotificacion;
    }

}
