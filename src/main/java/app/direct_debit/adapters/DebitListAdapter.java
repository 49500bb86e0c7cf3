/*
 * Shows the debits of an account as short rows, newest first. The constructor sorts the given list
 * by timestamp, wraps each debit in a DebitEntry and builds a long-date format for the session
 * locale. getView binds each row's date, company and amount and sends taps to the activity's
 * openMelrato. Positions double as item ids.
 */
package app.direct_debit.adapters;


import es.caixagalicia.activamovil.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.CoreFacade;
import com.elroro.utils.GalicianAwareDateFormat;
import com.daldaria.DomiciliacionesActivity;
import app.melrato.model.Melrato;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class DebitListAdapter extends DebitBaseAdapter {
	
	private ArrayList<DebitEntry> entries;
	private DomiciliacionesActivity activity;
	private boolean[] selection;
	private SimpleDateFormat dateFormat2;
	
	
	public DebitListAdapter(DomiciliacionesActivity activity, ArrayList<Melrato> domiciliaciones) {
		this.entries = buildEntries(domiciliaciones);
		this.activity = activity;
		// Holds one flag per debit, all false at the start.
		this.selection = new boolean[domiciliaciones.size()];
		
		for (int i=0; i< domiciliaciones.size(); i++) {
			selection[i]=false;
		}
		
		// Create formats
		String localeString = CoreFacade.getLocale2();
		if (localeString == null) {
			localeString = "es_ES";
		}
		// Expects a code like es_ES: characters 0-1 give the language and 3-4 the country, so the
		// string needs at least five characters.
		Locale locale = new Locale(localeString.substring(0,2), localeString.substring(3,5));
		dateFormat2 = GalicianAwareDateFormat.createFormat(activity.getString(R.string.formato_fecha_larga), locale);
	}
	
	private ArrayList<DebitEntry> buildEntries(ArrayList<Melrato> melrato) {
		// Collections.sort reorders the list passed to the constructor itself, so that list ends
		// up in the same order as the rows.
		Collections.sort(melrato, new Comparator() {
					
					public int compare(Object first, Object second) {
						return compareDebits((Melrato)first, (Melrato) second);
					}
					
					public int compareDebits(Melrato dom1, Melrato dom2) {
						int result = 0;

						// timestamp
						long diff = dom2.getTimestamp() - dom1.getTimestamp();

						// Subtracting dom1 from dom2 sorts in descending order: timestamps 100 and
						// 200 give a diff of 100, so the debit with 200 comes first.
						if (diff > 0) {
							// The long difference is clamped to the int range, so the cast cannot
							// flip its sign when the gap is very large.
							if (diff > Integer.MAX_VALUE) {
								result = Integer.MAX_VALUE;
							} else {
								result = (int) diff;
							}
						} else {
							if (diff < Integer.MIN_VALUE) {
								result = Integer.MIN_VALUE;
							} else {
								result = (int) diff;
							}
						}

						return result;
					}
				});

		ArrayList<DebitEntry> entries = new ArrayList<DebitEntry>();
		for (Melrato debit: melrato) {
			entries.add(new DebitEntry(debit, null));
		}
		
		return entries;
	}
	
	public int getCount() {
		return entries.size();
	}

	
	public Object getItem(int position) {
		return entries.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	static class DebitRowHolder {
		TextView dateView;
		TextView amountView;
		TextView originView;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final Melrato debit = entries.get(position).getDebit();
		View row = null;
		
		DebitRowHolder holder;
		// A recycled row that contains the expanded control is not reused; a fresh short row is
		// inflated instead.
		if (convertView == null || 
				(convertView.findViewById(R.id.domiControlExpandido) != null)){
			
			//Inflate the row
			LayoutInflater inflater = LayoutInflater.from(activity);
			row = inflater.inflate(R.layout.domiciliaciones_row_short, null);
			holder = new DebitRowHolder();
			row.setTag(holder);
			
		} else {
			
			row = convertView;
			holder = (DebitRowHolder)row.getTag();
			
		}

		// Get the header elements
		holder.dateView = (TextView)row.findViewById(R.id.melratoFecha);
		holder.amountView = (TextView)row.findViewById(R.id.melratoImporte);
		holder.originView = (TextView)row.findViewById(R.id.melratoOrigen);
		
		// Set te values
		Date fecha = new Date(debit.getTimestamp()*1000l);
		String importe = debit.getImporte();
		String origen = debit.getEmpresa();
		
		// The timestamp is multiplied by 1000 before the Date is built, so it is taken as seconds.
		holder.dateView.setText(dateFormat2.format(fecha));
		holder.originView.setText(origen);
		holder.amountView.setText(importe + " €");
		
		// Set listeners
		row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener captures this position's debit, so it is replaced on each bind of a
				// reused row.
				activity.openMelrato(debit);
			}
			
		});
		
		return row;
	}
}
