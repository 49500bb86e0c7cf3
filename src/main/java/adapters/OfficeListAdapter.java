/*
 * Fills one ListView row per office cluster item, showing its name, distance, phone and an
 * office-type icon, and forwards row taps to the OficinaClusterListener given at construction. The
 * list from the constructor or setOffices is kept by reference and read on every getCount, getItem
 * and getView call, so the host must refresh the list view after replacing or changing it. Row
 * views are recycled through a view tag holding an OfficeRowHolder.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.map.listener.OficinaClusterListener;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.maps.OficinaClusterItem;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OfficeListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OficinaClusterItem> offices;
    private OficinaClusterListener listener;
    /**
     * Gives at least one integer digit, exactly two decimals and groups of three, using the
     * default locale's separators, so 1234.5 prints as 1,234.50 in an English locale.
     */
    private DecimalFormat amountFormat = new DecimalFormat("##,##0.00");

    public OfficeListAdapter(Context context, OficinaClusterListener listener, ArrayList<OficinaClusterItem> offices) {
        this.context = context;
        setOffices(offices);
        this.listener = listener;
    }

    static class OfficeRowHolder {
        TextView nameView;
        TextView distanceView;
        TextView phoneView;
        ImageView iconView;
    }

    @Override
    public int getCount() {
        return getOffices().size();
    }

    @Override
    public Object getItem(int position) {
        return getOffices().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OficinaClusterItem office = getOffices().get(position);

        OfficeRowHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.oficinas_list_item, null);
            // A holder is tagged only on newly inflated views, but its fields are filled below on
            // every call, so recycled rows repeat the findViewById lookups.
            convertView.setTag(new OfficeRowHolder());
        }

        holder = (OfficeRowHolder) convertView.getTag();
        holder.nameView = convertView.findViewById(R.id.oficinaDescripcion);
        holder.distanceView = convertView.findViewById(R.id.oficinaDistancia);
        holder.phoneView = convertView.findViewById(R.id.oficinaTelefono);
        holder.iconView = convertView.findViewById(R.id.iconoTipoOficina);

        holder.nameView.setText(office.getOffice().getDescription());

        // An item with no location has no distance to show, so the not-available text is used
        // instead.
        if (office.getLocation() != null) {
            String distance;
            // Distances are in kilometres; below 1 they are shown in metres, so 0.25 becomes
            // 250.00 m, while 3.5 stays 3.50 Km.
            if (office.getDistance() < 1) {
                distance = amountFormat.format(office.getDistance() * 1000);
                distance += " m";
            }
            else {
                distance = amountFormat.format(office.getDistance());
                distance += " Km";
            }
            // The formatted distance and its unit are inserted into the maps_list_distance text
            // through String.format.
            holder.distanceView.setText(String.format(context.getResources().getString(R.string.maps_list_distance), distance));
        }
        else {
            holder.distanceView.setText(context.getResources().getString(R.string.maps_no_disponible));
        }

        holder.phoneView.setText(office.getOffice().getPhone());

        // A new listener is set on every bind so that a recycled row always reports the office it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOficinaClicked(office);
            }
        });

        // PM offices get their own marker icon; all other offices get the list marker.
        if (office.getOffice().isPmOffice()) {
            holder.iconView.setImageResource(R.drawable.icon_marcador_oficinas_pm);
        }
        else {
            holder.iconView.setImageResource(R.drawable.icon_marcador_listado);
        }

        return convertView;
    }

    public ArrayList<OficinaClusterItem> getOffices() {
        return offices;
    }

    public void setOffices(ArrayList<OficinaClusterItem> offices) {
        this.offices = offices;
    }
}
