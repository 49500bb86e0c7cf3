/*
 * Holds the title and text views of one commission row, looked up once so binding only has to set
 * their text.
 */
package app.preauthorized;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.caixagalicia.activamovil.R;

public class CommissionViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView, textView;
    public CommissionViewHolder(View itemView) {
        super(itemView);
        titleView= (TextView) itemView.findViewById(R.id.tv_comision_titulo);
        textView= (TextView) itemView.findViewById(R.id.tv_comision_texto);

    }
}
