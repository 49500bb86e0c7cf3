/*
 * Renders OficinaClusterItem entries for an office search list, one row per item with the item's
 * address and an icon chosen by the office's status flag. Child views are looked up once per
 * inflated row and kept in a SearchViewHolder in the view's tag.
 */
package office.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsanix.R;
import es.allatro.bancamovil.maps.OficinaClusterItem;

import java.util.List;

public class OficinaSearchAdapter extends ArrayAdapter<OficinaClusterItem> {
    public OficinaSearchAdapter(Context context, List<OficinaClusterItem> items) {
        super(context, R.layout.item_oficina_search, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row; only then are the child views found, so recycled
        // rows reuse the stored references.
        boolean isNew = convertView == null;
        if (isNew) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_oficina_search, null);
            SearchViewHolder holder = new SearchViewHolder();
            // R.id.text1 is the app's own id, looked up inside item_oficina_search.
            holder.nameView = (TextView) convertView.findViewById(R.id.text1);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iconoTipoOficina);
            convertView.setTag(holder);
        }
        SearchViewHolder holder = (SearchViewHolder) convertView.getTag();
        OficinaClusterItem item = getItem(position);
        holder.nameView.setText(item.getAddress());

        // Verificamos si es una oficina PM
        if (item.getOffice().isStatusE()) {
            // Both branches set the icon so a recycled row does not keep the previous item's
            // image.
            holder.iconView.setImageResource(R.drawable.icon_marcador_oficinas_pm);
        } else {
            holder.iconView.setImageResource(R.drawable.icon_marcador_listado);
        }

        return convertView;
    }




    static class SearchViewHolder {
        TextView nameView;
        ImageView iconView;
    }

}
