/*
 * Binds DatoSeguro title and value pairs to rows of item_datos_seguros. The title is shown as is.
 * The value goes through UiUtils.setSmallSuffixText when the title equals one of three string
 * resources followed by a colon, compared ignoring case; otherwise it is set as plain text.
 * Separators show between rows and are hidden on the last one.
 */
package home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.utils.UiUtils;
import com.lanvoto.R;

import home.model.DatoSeguro;

import java.util.ArrayList;

public class DatosSegurosAdapter extends RecyclerView.Adapter<DatosSegurosViewHolder> {

    private ArrayList<DatoSeguro> items;
    /**
     * Used only to read the three string resources that choose how the value is formatted.
     */
    private Context context;

    public DatosSegurosAdapter(Context ctx, ArrayList<DatoSeguro> list) {
        context = ctx;
        items = list;
    }

    @NonNull
    @Override
    public DatosSegurosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_datos_seguros, parent, false);

        return new DatosSegurosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DatosSegurosViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getTitle());

        // A title matches only with the trailing colon, so for a resource text X the title "x:"
        // matches but "x" does not. The title must not be null, since equalsIgnoreCase is called
        // on it.
        if(items.get(position).getTitle().equalsIgnoreCase(context.getString(R.string.seguros_capital_asegurado) + ":") ||
                items.get(position).getTitle().equalsIgnoreCase(context.getString(R.string.seguros_continente) + ":") ||
                        items.get(position).getTitle().equalsIgnoreCase(context.getString(R.string.seguros_contenido) + ":")){

            UiUtils.setSmallSuffixText(items.get(position).getValue(), holder.valueView);

        }else{

            holder.valueView.setText(items.get(position).getValue());

        }

        // El separador solo se oculta en la última fila
        if (getItemCount() == 1) {
            holder.separatorView.setVisibility(View.INVISIBLE);
        } else if (position == getItemCount() - 1) {
            holder.separatorView.setVisibility(View.INVISIBLE);
        } else {
            holder.separatorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

}
