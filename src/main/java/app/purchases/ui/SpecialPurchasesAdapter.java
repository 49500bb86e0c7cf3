/*
 * Shows one RecyclerView row for each special purchase of a card. Each row has the amounts, terms,
 * rate, opening date and a pie chart of paid against pending capital. Tapping the row or its
 * detail button starts SpecialPurchaseDetailAction. The amortize button, shown only while
 * something is pending, logs an event and opens AmortizarComprasDialog. The list, activity and
 * card come from the constructor and are shared by every row.
 */
package app.purchases.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.SpecialPurchaseDetailAction;
import app.purchases.model.SpecialPurchase;

import com.elroro.utils.FormatUtils;
import com.elroro.utils.UiUtils;
import com.elroro.vo.TarjetaVO;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.reports.comprasespeciales.AmortizarComprasDialog;
import es.allatro.bancamovil.reports.comprasespeciales.ComprasEspecialesActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SpecialPurchasesAdapter extends RecyclerView.Adapter {
    protected ComprasEspecialesActivity activity;
    protected ArrayList<SpecialPurchase> purchases;
    private TarjetaVO card;

    /**
     * Created once and reused on every bind. The opening date is read as dd-MM-yyyy and written as
     * dd/MM/yyyy.
     */
    private SimpleDateFormat inputFormat;
    private SimpleDateFormat outputFormat;

    public SpecialPurchasesAdapter(ComprasEspecialesActivity activity, ArrayList<SpecialPurchase> purchases, TarjetaVO card) {
        this.activity = activity;
        this.purchases = purchases;
        this.card = card;
        inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        outputFormat = new SimpleDateFormat("dd/MM/yyyy");
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they stay the same only while the list does not
        // change order.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        return purchases != null ? purchases.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always creates SpecialPurchaseViewHolder.
        bindHolder((SpecialPurchaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public SpecialPurchaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.compras_especiales_row, parent, false);
        return new SpecialPurchaseViewHolder(itemView);
    }

    public void bindHolder(SpecialPurchaseViewHolder holder, final int position) {
        final SpecialPurchase purchase = purchases.get(position);

        holder.amountText.setText(purchase.getInitialCapital() + " \u20ac");
        holder.termsText.setText(purchase.getInitialTermCount());

        // Any parse failure, including a null date, falls back to showing the raw text. The catch
        // is broad so that a bad date never stops a row from binding.
        try {
            Date date = inputFormat.parse(purchase.getOpeningDate());
            holder.dateText.setText(outputFormat.format(date));
        } catch (Exception e) {
            holder.dateText.setText(purchase.getOpeningDate());
        }

        holder.interestText.setText(purchase.getInterestType() + " %");

        UiUtils.setSmallSuffixText(purchase.getPendingBalance() + " \u20ac", holder.pendingAmountText);
        // The string resource is a format pattern that takes the pending term count as its
        // argument.
        holder.pendingTermsText.setText(String.format(activity.getString(R.string.messages_plazos_pendientes), purchase.getPendingTermCount()));

        fillGraph(holder.pieGraph, purchase);

        // The whole row and the detail button both open the detail action. Only the amortize
        // button below opens the dialog.
        holder.containerView.setOnClickListener(amortizeClickListener(purchase));
        holder.detailButton.setOnClickListener(amortizeClickListener(purchase));

        // The button is hidden only for the exact texts "0" and "0,00"; forms such as "0.00" still
        // show it. A null pending balance makes compareTo throw NullPointerException. Both
        // branches set the visibility because recycled rows keep the state of the row they showed
        // before.
        if ("0".compareTo(purchase.getPendingBalance()) != 0 && "0,00".compareTo(purchase.getPendingBalance()) != 0) {
            holder.amortizeButton.setVisibility(View.VISIBLE);
            holder.amortizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAmortizeDialog(purchase);
                }
            });
        } else {
            holder.amortizeButton.setVisibility(View.GONE);
        }
    }

    /**
     * A new listener is made on each bind, capturing the purchase for that row so that recycled
     * views open the correct purchase.
     */
    private View.OnClickListener amortizeClickListener(final SpecialPurchase purchase) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SpecialPurchaseDetailAction(activity, purchase, card).execute();
            }
        };
    }

    private void openAmortizeDialog(SpecialPurchase purchase) {
        AnalyticsHelper.logEvent("Compras_Especiales_Amortizar");
        final AmortizarComprasDialog dialog = new AmortizarComprasDialog(activity, purchase, activity, null);
        dialog.show();
    }

    private void fillGraph(PieGraph pieGraph, SpecialPurchase purchase) {
        pieGraph.setInnerCircleRatio(200);
        // Calls the library's a() after setting the inner ratio and before the slices below are
        // added.
        pieGraph.a();

        float paid;
        float pending;

        // tiny white slice so the chart always has at least one segment
        pieGraph.addSlice(createSlice(parseAmount("0.01"), R.color.white));
        // paid is the initial capital minus the pending balance. With an initial of 1000 and a
        // pending of 250, the chart gets slices of 250 pending and 750 paid, plus the white one. A
        // purchase with nothing pending draws only the paid slice, and a pending balance above the
        // initial capital makes paid negative, so that slice is skipped.
        float initial = parseAmount(purchase.getInitialCapital());
        pending = parseAmount(purchase.getPendingBalance());
        paid = initial - pending;

        if (pending > 0)
            pieGraph.addSlice(createSlice(pending, R.color.grafico_compras_especiales_pendiente));
        if (paid > 0)
            pieGraph.addSlice(createSlice(paid, R.color.grafico_compras_especiales_pagado));
    }

    /**
     * color is a resource id, resolved to a colour value through the deprecated
     * Resources.getColor(int).
     */
    private PieSlice createSlice(float value, int color) {
        PieSlice slice = new PieSlice();
        //noinspection deprecation
        slice.setColor(activity.getResources().getColor(color));
        slice.setValue(value);
        return slice;
    }

    private float parseAmount(String s) {
        return FormatUtils.parseAmount(s);
    }

    /**
     * Finds each child view once per inflated row. Every id must exist in compras_especiales_row,
     * or the field is null. A view of a different type throws ClassCastException at the cast.
     */
    public class SpecialPurchaseViewHolder extends RecyclerView.ViewHolder {

        private TextView amountText;
        private TextView termsText;
        private TextView dateText;
        private TextView interestText;
        private TextView pendingAmountText;
        private TextView pendingTermsText;
        private PieGraph pieGraph;
        private View containerView;
        private View amortizeButton;
        private View detailButton;

        public SpecialPurchaseViewHolder(View view) {
            super(view);

            amountText = (TextView) view.findViewById(R.id.txtImporteInicial);
            termsText = (TextView) view.findViewById(R.id.txtNumeroPlazos);
            dateText = (TextView) view.findViewById(R.id.txtFechaInicial);
            interestText = (TextView) view.findViewById(R.id.txtInteres);
            pendingAmountText = (TextView) view.findViewById(R.id.txtImportePendiente);
            pendingTermsText = (TextView) view.findViewById(R.id.txtPlazosPendientes);
            pieGraph = (PieGraph)view.findViewById(R.id.comprasGraph);
            containerView = view.findViewById(R.id.containerCompra);
            amortizeButton = view.findViewById(R.id.botonAmortizar);
            detailButton = view.findViewById(R.id.botonDetalle);
        }
    }
}
