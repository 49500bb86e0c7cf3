/*
 * Opens the plan contribution screen for a fund plan, optionally with extra string parameters. The
 * three-argument constructor chains to the two-argument one and then adds the extras; execute
 * merges plan and extras into one bundle.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.operations.aportacionplanes.AportacionPlanActivity;
import es.allatro.bancamovil.vo.FundPlan;

import java.util.Hashtable;

public class AportacionPlanAction extends BaseContextHelper {
    private FundPlan plan;
    private Hashtable<String, String> extras;

    public AportacionPlanAction(Context contexto, FundPlan planAportacion) {
        super(contexto);
        this.setPlan(planAportacion);
    }

    public AportacionPlanAction(Context contexto, FundPlan planAportacion, Hashtable<String, String> parametrosExtra) {
        this(contexto, planAportacion);
        this.extras = parametrosExtra;
    }

    public void execute() {
        this.logExecution("AportacionPlanActivityAction");
        Bundle bundle = new Bundle();
        // The plan is stored under "plan" before the extras, so an extra with that key would
        // overwrite it.
        bundle.putSerializable("plan", this.getPlan());
        // Null extras, as left by the two-argument constructor, skip the loop; an empty table adds
        // nothing.
        if (extras != null) {
            for (String key : extras.keySet()) {
                String param = extras.get(key);
                bundle.putString(key, param);
            }
        }
        Intent intent = new Intent(this.getContext(), AportacionPlanActivity.class);
        intent.putExtras(bundle);
        this.getContext().startActivity(intent);
    }

    public FundPlan getPlan() {
        return plan;
    }

    public void setPlan(FundPlan plan) {
        this.plan = plan;
    }
}
