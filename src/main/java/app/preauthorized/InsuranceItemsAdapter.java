package app.preauthorized;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import es.allatro.bancamovil.vo.ListadoItemsSimulacionSeguroVO;

/**
 * Rows of the insurance offered with a preauthorised loan: each item's title over its description.
 */
public class InsuranceItemsAdapter extends RecyclerView.Adapter<InsuranceItemsAdapter.ItemHolder> {

    private final Context context;
    private final List<ListadoItemsSimulacionSeguroVO> items;

    public InsuranceItemsAdapter(Context context, List<ListadoItemsSimulacionSeguroVO> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.addView(new TextView(context));
        row.addView(new TextView(context));
        return new ItemHolder(row);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.title.setText(items.get(position).getTitulo());
        holder.description.setText(items.get(position).getDescripcion());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        ItemHolder(LinearLayout row) {
            super(row);
            title = (TextView) row.getChildAt(0);
            description = (TextView) row.getChildAt(1);
        }
    }
}
