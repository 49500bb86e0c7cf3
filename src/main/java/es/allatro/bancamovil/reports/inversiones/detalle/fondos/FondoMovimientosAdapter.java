/*
 * RecyclerView adapter for the movement list of one investment fund. The MovementsAdapter base
 * keeps the fund and the movements. Each row shows the date, concept and net amount with the
 * fund's currency symbol. Tapping a row launches FundMovementDetailAction with the fund and that
 * movement. Rows are inflated by createMovimientoViewHolder and filled in onBindViewHolder.
 */
package es.allatro.bancamovil.reports.inversiones.detalle.fondos;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.FundMovementDetailAction;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.reports.inversiones.detalle.MovementsAdapter;
import es.allatro.bancamovil.vo.FundOperation;
import es.allatro.bancamovil.vo.InvestmentFund;

public class FondoMovimientosAdapter extends MovementsAdapter<FondoMovimientosAdapter.MovimientoViewHolder> {

    public FondoMovimientosAdapter(Context context, InvestmentFund fondo) {
        super(context, fondo);
    }

    /**
     * Caches the three text views of fondo_movimientos_row so each bind needs no view lookups.
     */
    public class MovimientoViewHolder extends RecyclerView.ViewHolder {

        private TextView fechaText;
        private TextView conceptoText;
        private TextView importeText;

        public MovimientoViewHolder(View itemView) {
            super(itemView);
            fechaText = itemView.findViewById(R.id.textViewFecha);
            conceptoText = itemView.findViewById(R.id.textViewConcepto);
            importeText = itemView.findViewById(R.id.textViewImporte);
        }
    }



    /**
     * Delegates to the typed factory, which callers can also use directly to get a
     * MovimientoViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMovimientoViewHolder(parent, viewType);
    }


    public MovimientoViewHolder createMovimientoViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fondo_movimientos_row,
                parent, false);
        return new MovimientoViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        MovimientoViewHolder movimientoHolder = (MovimientoViewHolder) holder;

        // The movement is cast to FundOperation and the product to InvestmentFund, so the base
        // must hold only those types.
        final FundOperation movimiento = (FundOperation) getMovement(position);
        final InvestmentFund fondo = (InvestmentFund) getProduct();


        movimientoHolder.fechaText.setText(movimiento.getOperationDate());
        movimientoHolder.conceptoText.setText(movimiento.getConcept());

        // The amount text is the net amount, a space, then whatever currencySymbol returns for the
        // fund's currency code.
        String importe = movimiento.getNetAmount() + " " + currencySymbol(getProduct().getMoneda());

        movimientoHolder.importeText.setText(importe);

        // The listener captures this movement and fund at bind time. getContext() is cast to
        // Activity, so the adapter must be built with an Activity context.
        movimientoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new FundMovementDetailAction((Activity) getContext(), v, fondo, movimiento)).launch();
            }
        });

        // applyAmountColor from the base class runs on every bind, after the amount text is in
        // place.
        applyAmountColor(getContext(), movimientoHolder.importeText);
    }
}
