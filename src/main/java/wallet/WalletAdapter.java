/*
 * List adapter that shows each WalletRange of a Vector as one row, whose single text view holds
 * the range description. The static create method is how the items and context get set, and
 * getView needs the context. A null vector counts as an empty list. getView reuses a recycled row
 * when one is given and inflates the row layout otherwise.
 */
package wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.WalletRange;

import java.util.Vector;

public class WalletAdapter extends BaseAdapter {

	private Vector<WalletRange> items;
	private Context context;

	public static WalletAdapter create(Context context,Vector<WalletRange> items){
		WalletAdapter adapter = new WalletAdapter();
		adapter.items=items;
		adapter.context = context;
		return adapter;
	}
	
	@Override
	public int getCount() {
		if(items != null){
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(items != null){
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable if the vector's order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.monedero_list_layout, null);
		}
		
		TextView text=(TextView)vi.findViewById(R.id.texto);
		
		// Relies on getItem returning a non-null WalletRange; a null entry in the vector would
		// fail at the setText call.
		WalletRange item = (WalletRange)getItem(position);
		
		text.setText(item.getDescription());
		
		return vi;
	}

}
