/*
 * Binds a list of strings to rows of item_cobertura_seguros, one CoberturaViewHolder per row. Each
 * string becomes the row title, and a separator shows between rows but not after the last one.
 */
package home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvoto.R;

import java.util.ArrayList;

public class CoberturaSegurosAdapter extends RecyclerView.Adapter<CoberturaViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows and no binding happens.
     */
    private ArrayList<String> items;

    public CoberturaSegurosAdapter(ArrayList<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public CoberturaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cobertura_seguros, parent, false);

        return new CoberturaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CoberturaViewHolder holder, int position) {
        holder.titleView.setText(items.get(position));

        // El separador solo se oculta en la última fila
        if (getItemCount() == 1) {
            // With a single row, that row is also the last, so this branch gives the same result
            // as the next one.
            holder.separatorView.setVisibility(View.INVISIBLE);
        } else if (position == getItemCount() - 1) {
            // With three items, positions 0 and 1 show the separator and position 2 hides it;
            // INVISIBLE keeps the separator's space in the layout.
            holder.separatorView.setVisibility(View.INVISIBLE);
        } else {
            holder.separatorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

}
