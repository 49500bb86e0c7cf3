/*
 * Caches the title, value and separator views of one datos row. It uses the same title and
 * separator ids as the cobertura holder, plus a second text view for the value.
 */
package home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvoto.R;

public class DatosSegurosViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView valueView;
    public View separatorView;

    public DatosSegurosViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_titulo_cobertura);
        valueView = itemView.findViewById(R.id.tv_texto_cobertura);
        separatorView = itemView.findViewById(R.id.view_separator);
    }

}
