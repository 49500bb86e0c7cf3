/*
 * Backs an ArrayAdapter list of office search results, showing each item's address and an icon
 * chosen by whether the office is a PM office. Row views are recycled with a SearchRowHolder
 * stored as the view tag, so the findViewById lookups run only when a row is first inflated.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.maps.OficinaClusterItem;

import java.util.List;

public class OfficeSearchAdapter extends ArrayAdapter<OficinaClusterItem> {

    public OfficeSearchAdapter(Context context, List<OficinaClusterItem> objects) {
        // The overridden getView inflates this same layout itself instead of relying on
        // ArrayAdapter's default view creation.
        super(context, R.layout.item_oficina_search, objects);
    }

    static class SearchRowHolder {
        TextView nameView;
        ImageView iconView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchRowHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_oficina_search, null);

            holder = new SearchRowHolder();
            holder.nameView = convertView.findViewById(R.id.text1);
            holder.iconView = convertView.findViewById(R.id.iconoTipoOficina);

            convertView.setTag(holder);
        } else {
            holder = (SearchRowHolder) convertView.getTag();
        }
        OficinaClusterItem office = getItem(position);

        // Search rows show the item's address, not the office description used in the office list.
        holder.nameView.setText(office.getAddress());

        if (office.getOffice().isPmOffice()) {
            holder.iconView.setImageResource(R.drawable.icon_marcador_oficinas_pm);
        } else {
            holder.iconView.setImageResource(R.drawable.icon_marcador_listado);
        }

        return convertView;
    }
}
