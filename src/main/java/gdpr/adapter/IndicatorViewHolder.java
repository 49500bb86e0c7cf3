/*
 * Holds the four views of one indicator row, looked up once from item_indicador_gdpr when the row
 * is created, so GdprPermissionsAdapter can fill them on each bind without searching again; the
 * fields are package-private so that adapter can reach them.
 */
package gdpr.adapter;


import es.caixagalicia.activamovil.R;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;


public class IndicatorViewHolder extends RecyclerView.ViewHolder {
    TextView description;
    TextView groupHeader;
    TextView subtitle;
    SwitchCompat checkBox;


    public IndicatorViewHolder(View itemView) {
        super(itemView);
        description = (TextView)itemView.findViewById(R.id.item_desc);
        groupHeader = (TextView)itemView.findViewById(R.id.lyGrupo);
        subtitle = (TextView)itemView.findViewById(R.id.item_subtitle);
        checkBox=(SwitchCompat)itemView.findViewById(R.id.chkSiNo);
    }
}
