/*
 * Shows each Currency2 as a list row with its currency icon and description, and reuses recycled
 * rows. getView inflates a new row through createView only when no recycled row is given.
 * createView stores a ViewHolder in the row's tag, so later calls skip the findViewById lookups.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elroro.utils.CurrencyUtils;
import com.elroro.vo.Currency2;

import es.caixagalicia.activamovil.R;

public class CurrencyAdapter extends ArrayAdapter<Currency2> {
	
	protected class ViewHolder {
		public ImageView icon;
		public TextView name;
	}

	public CurrencyAdapter(Context context, int textViewResourceId, Currency2[] currencies) {
		super(context, textViewResourceId, currencies);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View currentView = convertView;
		if (convertView == null) {
			currentView = createView(parent);
		}
		
		// A recycled row must come from createView because its tag is cast to ViewHolder, so a
		// subclass that overrides createView has to keep setting the tag.
		ViewHolder holder = (ViewHolder) currentView.getTag();
		holder.icon.setImageResource(CurrencyUtils.currencyIcon(getItem(position).getCurrencyCode()));
		holder.name.setText(getItem(position).getDescription());
		return currentView;
	}
	
	protected View createView(ViewGroup parent) {
		View convertView;
		convertView = LayoutInflater.from(getContext()).inflate(R.layout.lista_moneda_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) convertView.findViewById(R.id.icono_moneda);
		holder.name = (TextView) convertView.findViewById(R.id.nombreMoneda);
		convertView.setTag(holder);
		return convertView;
	}
}
