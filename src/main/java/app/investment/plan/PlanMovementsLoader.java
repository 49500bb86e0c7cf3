/*
 * Request that loads a fund plan's movements under the "MovimientosPlan" command and turns each
 * returned row into a MovementSummary.
 */
package app.investment.plan;

import com.elroro.utils.Statement;

import es.allatro.bancamovil.vo.MovementSummary;

import java.util.Hashtable;

import app.callback.ResponseListener;

public class PlanMovementsLoader extends es.allatro.bancamovil.reports.inversiones.detalle.MovementsRequest {

    public PlanMovementsLoader(Statement statement, ResponseListener response) {
        super(response, statement);
        setCommandName("MovimientosPlan");
    }

    @Override
    protected void buildCryptoErrorScreen() {
        // The statement title, the plan number, goes in the DAT_PLAN parameter.
        putParam("DAT_PLAN", requestData.getTitle());
    }

    @Override
    protected Object hashtableToSerializable(Hashtable datos) {
        // Each row hashtable is wrapped as one MovementSummary.
        return new MovementSummary(datos);
    }

}
