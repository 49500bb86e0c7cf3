/*
 * Holds the title text view and the separator view of one inflated cobertura row. They are looked
 * up once so that each later bind can reuse them.
 */
package home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvoto.R;

public class CoberturaViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public View separatorView;

    public CoberturaViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_titulo_cobertura);
        separatorView = itemView.findViewById(R.id.view_separator);
    }

}
