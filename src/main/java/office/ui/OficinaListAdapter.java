/*
 * Feeds a ListView with one row per OficinaClusterItem, showing the office address, the distance
 * to the user when a location is known, the office's city and an icon chosen by the office's
 * status flag. Tapping a row passes its item to the ClusterItemListener given at construction.
 * Rows are recycled through a ListViewHolder kept in each view's tag.
 */
package office.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsanix.R;
import es.allatro.bancamovil.maps.OficinaClusterItem;
import app.maps.listeners.ClusterItemListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OficinaListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OficinaClusterItem> oficinas;
	private ClusterItemListener clickListener;
    private DecimalFormat distanceFormat = new DecimalFormat("##,##0.00");

	public OficinaListAdapter(Context context, ClusterItemListener clickListener, ArrayList<OficinaClusterItem> oficinas) {
		this.context = context;
		this.setOficinas(oficinas);
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return this.getOficinas().size();
	}

	@Override
	public Object getItem(int position) {
		return this.getOficinas().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the position and not the office.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final OficinaClusterItem item = this.getOficinas().get(position);
		
		// A row is inflated only when there is no view to recycle; its holder is attached through
		// the tag so later calls on the same view can reach it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.oficinas_list_item, null);
			ListViewHolder holder = new ListViewHolder();
			convertView.setTag(holder);
		}

		// Recupera la referencia a los Views desde el holder del tag
		ListViewHolder holder = (ListViewHolder) convertView.getTag();
		// Inicializa los Views del objeto recuperado
		holder.descripcionView = (TextView) convertView.findViewById(R.id.oficinaDescripcion);
		holder.distanciaView = (TextView) convertView.findViewById(R.id.oficinaDistancia);
		holder.telefonoView = (TextView) convertView.findViewById(R.id.oficinaTelefono);
		holder.iconView = (ImageView) convertView.findViewById(R.id.iconoTipoOficina);
		
		// Para la descripcion usamos el address
		holder.descripcionView.setText(item.getOffice().getAddress());
		// Verificamos si se tiene acceso a obtener la posicion del usuario
		if (item.getLocation() != null) {

            String distance = "";
            // getDistance is treated as kilometres: 0.25 becomes 250 and prints as 250.00 m, while
            // 12.5 prints as 12.50 Km; grouping and decimal separators follow the default locale.
            if (item.getDistance() < 1) {
                distance = distanceFormat.format(item.getDistance() * 1000) + " m";
            } else {
                distance = distanceFormat.format(item.getDistance()) + " Km";
            }
			
			// The formatted distance with its unit is inserted into the maps_list_distance string
			// through String.format.
			holder.distanciaView.setText(String.format(this.context.getResources().getString(R.string.maps_list_distance), distance));
		} else {
			holder.distanciaView.setText(this.context.getResources().getString(R.string.maps_no_disponible));
		}
		
		// Para el telefono usamos la ciudad de la oficina.
		holder.telefonoView.setText(item.getOffice().getCity());

		// Notificamos al listener la oficina seleccionada
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled row reports the item it
				// shows now, not the one it showed before.
				clickListener.onItemSelected(item);
			}
		});
		
		// Verificamos si la oficina es una PM
		if (item.getOffice().isStatusE()) {
			// Both branches set the icon so a recycled row never keeps the previous office's
			// image.
			holder.iconView.setImageResource(R.drawable.icon_marcador_oficinas_pm);
        } else {
            // Imagen de oficina no PM
            holder.iconView.setImageResource(R.drawable.icon_marcador_listado);
        }

		return convertView;
	}

	public ArrayList<OficinaClusterItem> getOficinas() {
		return oficinas;
	}

	/**
	 * Stores the caller's list reference, so the adapter and the caller share one list.
	 */
	public void setOficinas(ArrayList<OficinaClusterItem> oficinas) {
		this.oficinas = oficinas;
	}
	
	static class ListViewHolder {
		TextView descripcionView;
		TextView distanciaView;
		TextView telefonoView;
        ImageView iconView;
	}

}
