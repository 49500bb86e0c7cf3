/*
 * RecyclerView adapter for a fund plan's movements, built on the shared movements adapter. Each
 * row is inflated from the plan movement layout, and the position's movement is bound to its date,
 * concept, and amount views, using the base class's date and currency formatting.
 */
package app.investment.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.FundPlan;
import es.allatro.bancamovil.vo.MovementSummary;

/**
 * Adapter de los movimientos de un plan
 */
public class PlanMovementsAdapter extends
        es.allatro.bancamovil.reports.inversiones.detalle.MovementsAdapter<PlanMovementsAdapter.MovementViewHolder> {

    public PlanMovementsAdapter(Context context, FundPlan inversion) {
        super(context, inversion);
    }

    @Override
    public MovementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creation goes through the public inflateViewHolder, so every row uses the plan movement
        // layout whatever the view type.
        return inflateViewHolder(parent, viewType);
    }

    public class MovementViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView conceptView;
        private TextView amountView;

        public MovementViewHolder(View v) {
            super(v);
            // Capturamos los objetos del layout
            dateView = v.findViewById(R.id.textViewFecha);
            conceptView = v.findViewById(R.id.textViewConcepto);
            amountView = v.findViewById(R.id.textViewImporte);
        }
    }

    public MovementViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plan_movimientos_row, parent, false);

        return new MovementViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Both casts assume holders come from inflateViewHolder and that the base adapter holds
        // MovementSummary items.
        MovementViewHolder holder = (MovementViewHolder) h;
        MovementSummary mov = (MovementSummary) getMovement(position);
        // Ponemos los datos en el layout
        holder.dateView.setText(formatDate(mov.getOperationDate()));
        holder.conceptView.setText(mov.getConcept());
        // The amount text is the raw amount, a space, and the symbol the base class gives for the
        // movement's currency.
        holder.amountView.setText(mov.getAmount() + " " + currencySymbol(mov.getCurrency()));
        // Run on every bind, so a recycled row's amount view is styled again for its new value.
        applyAmountColor(getContext(), holder.amountView);
    }
}
