/*
 * Server request for the movements of one fund. It sends the command MovimientosFondo with the
 * fund identifier as a parameter. The MovementsRequest base turns each returned Hashtable entry
 * into a FundOperation through hashtableToSerializable.
 */
package es.allatro.bancamovil.reports.inversiones.detalle.fondos;

import app.callback.ResponseListener;

import com.elroro.utils.Statement;

import es.allatro.bancamovil.reports.inversiones.detalle.MovementsRequest;
import es.allatro.bancamovil.vo.FundOperation;

import java.util.Hashtable;

public class FondoMovimientosRequest extends MovementsRequest {


    public FondoMovimientosRequest(Statement statement, ResponseListener responseListener) {
        super(responseListener, statement);
        // The command name is fixed right after the base constructor, so every instance targets
        // MovimientosFondo.
        setCommandName("MovimientosFondo");
    }

    @Override
    protected void buildCryptoErrorScreen() {
        // The statement title, the fund number, is sent as the DAT_FONDO parameter.
        putParam("DAT_FONDO", requestData.getTitle());
    }

    @Override
    protected Object hashtableToSerializable(Hashtable entry) {
        return new FundOperation(entry);
    }
}
