/*
 * Abstract RecyclerView adapter shared by the fund, plan and securities lists. It owns the item
 * list and context, inflates inversiones_selector_row for every row, and exposes the row's views
 * through InversionViewHolder. Subclasses implement only onBindViewHolder: they cast items to
 * their own type and choose which action buttons to show. The item count and the ids come straight
 * from the list.
 */
package es.allatro.bancamovil.reports.inversiones.listado;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elroro.vo.InversionVO;
import com.elroro.widgets.ToxoCannotScrollHorizontallButton;

import es.caixagalicia.activamovil.R;

import java.util.ArrayList;

public abstract class InversionesSelectorAdapter extends RecyclerView.Adapter {

    /**
     * Protected so subclasses can read items by position in their bind and click handlers. A null
     * list is handled by getItemCount.
     */
    protected ArrayList<InversionVO> items;
    /**
     * Context that subclasses use for strings and to start navigation actions and dialogs.
     */
    protected Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public InversionesSelectorAdapter(Context context, ArrayList<InversionVO> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Holds every view a list row can use; each subclass fills the subset it needs.
     */
    public class InversionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Stores the same view the super constructor keeps in ViewHolder.itemView.
         */
        View itemView;

        ImageView tipoImage;
        TextView nombreText;
        TextView numeroText;
        TextView fechaValoracionText;
        TextView saldoText;

        /**
         * aportacionButton is made visible by the plans list and operacionButton by the funds
         * list. The other lists leave them as the layout defines them.
         */
        ToxoCannotScrollHorizontallButton detalleButton;
        ToxoCannotScrollHorizontallButton aportacionButton;
        ToxoCannotScrollHorizontallButton operacionButton;

        /**
         * Valuation date block, which the securities list hides.
         */
        LinearLayout fechaContainer;

        public InversionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tipoImage = itemView.findViewById(R.id.imageViewInversionType);
            nombreText = itemView.findViewById(R.id.inversionName);
            numeroText = itemView.findViewById(R.id.inversionNumero);
            fechaValoracionText = itemView.findViewById(R.id.inversionFechaValoracion);
            saldoText = itemView.findViewById(R.id.inversionSaldo);
            detalleButton = itemView.findViewById(R.id.inversionDetalle);
            aportacionButton = itemView.findViewById(R.id.inversionAportacion);
            operacionButton = itemView.findViewById(R.id.inversionesOperacion);
            fechaContainer = itemView.findViewById(R.id.linearLayoutFechaContainer);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInversionViewHolder(parent, viewType);
    }


    /**
     * Public factory that returns a typed holder. Every view type gets the same layout.
     */
    public InversionViewHolder createInversionViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inversiones_selector_row,
                parent, false);
        return new InversionViewHolder(inflatedView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes if it moves within the list.
        return position;
    }
}
