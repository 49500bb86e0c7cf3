/*
 * Lists the receipts of one debit, with those that can still be rejected or returned ahead of the
 * rest. The constructor splits the receipts into those two groups, sorts each group newest first
 * by debit date using DebitBaseAdapter.parseDate, and joins them. getView binds each row's date,
 * operation, amount and status, and shows the return, reject and pay buttons the receipt allows.
 * The buttons call back into the activity. All three stay hidden while the session's force-logout
 * flag, read once at construction, is set.
 */
package app.direct_debit.adapters;


import es.caixagalicia.activamovil.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.CoreFacade;
import com.elroro.utils.GalicianAwareDateFormat;
import com.daldaria.RecibosDomiciliacionesActivity;
import androidx.core.content.ContextCompat;
import app.controller.SessionController;
import app.melrato.model.MelratoDetail;
import app.log.DebugLog;
import coreutils.AppColors;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class ReceiptListAdapter extends DebitBaseAdapter {
	
	private RecibosDomiciliacionesActivity activity;
	private ArrayList<MelratoDetail> receipts;
	private SimpleDateFormat dateFormat3;
	private boolean readOnly = false;
	
	public ReceiptListAdapter(RecibosDomiciliacionesActivity activity, ArrayList<MelratoDetail> recibos) {
		// The flag is read once here; a later change of the flag does not reach this adapter.
		readOnly = app.controller.SessionController.getInstance().getForceLogout();
		ArrayList<MelratoDetail> domiciliacionesPendientesDate = new ArrayList<MelratoDetail>();
		ArrayList<MelratoDetail> domiciliacionesCaducadasDate = new ArrayList<MelratoDetail>();
		receipts = new ArrayList<MelratoDetail>();
		
		for (MelratoDetail melrato: recibos) {
			// A receipt counts as actionable if it can be rejected or returned; payable-only
			// receipts fall into the second group.
			if(melrato.isRechazable() || melrato.isDevolvable()) {
				domiciliacionesPendientesDate.add(melrato);
			}
			else
				domiciliacionesCaducadasDate.add(melrato);
		}
		// Create formats
		String localeString = CoreFacade.getLocale2();
		if (localeString == null) {
			localeString = "es_ES";
		}
		// Parses the locale the same way as the debit list: es_ES gives language es and country
		// ES, and the code must have at least five characters.
		Locale locale = new Locale(localeString.substring(0,2), localeString.substring(3,5));
		this.dateFormat3 = GalicianAwareDateFormat.createFormat(activity.getString(R.string.formato_fecha_domiciliaciones), locale);
		Collections.sort(domiciliacionesPendientesDate, new Comparator() {

			public int compare(Object first, Object second) {
				return compareReceipts((MelratoDetail) first,
						(MelratoDetail) second);
			}

			public int compareReceipts(MelratoDetail detail1, MelratoDetail detail2) {
				// The result starts at MAX_VALUE and keeps it when only date2 parsed, so a receipt
				// whose date fails to parse sorts after one that parsed.
				int result = Integer.MAX_VALUE;
				
				Date date1 = parseDate(detail1.getFechaAdeudo());
				Date date2 = parseDate(detail2.getFechaAdeudo());
				
				if(date1 != null && date2 != null){
					
					// Gives descending order: millisecond values 1000 and 5000 give a diff of
					// 4000, so the receipt with 5000 comes first.
					long diff = date2.getTime() - date1.getTime();
	
					if (diff > 0) {
						// Millisecond gaps above about 24.8 days exceed the int range, so the diff
						// is clamped rather than cast, which keeps its sign.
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
				}
				else{
					// If only date1 parsed, MIN_VALUE puts it first; if neither parsed, 0 treats
					// the two as equal.
					if( date1 != null){
						result = Integer.MIN_VALUE;
					}
					else if( date2 == null){
						result = 0;
					}
				}
				

				return result;
			}
		});

		// The non-actionable group uses an identical comparator, so it is also newest first, with
		// unparseable dates last.
		Collections.sort(domiciliacionesCaducadasDate, new Comparator() {

			public int compare(Object first, Object second) {
				return compareReceipts((MelratoDetail) first,
						(MelratoDetail) second);
			}

			public int compareReceipts(MelratoDetail detail1, MelratoDetail detail2) {
				int result = Integer.MAX_VALUE;
				
				Date date1 = parseDate(detail1.getFechaAdeudo());
				Date date2 = parseDate(detail2.getFechaAdeudo());
				
				if(date1 != null && date2 != null){
					long diff = date2.getTime() - date1.getTime();
	
					if (diff > 0) {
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
				} 
				else{
					if( date1 != null){
						result = Integer.MIN_VALUE;
					}
					else if( date2 == null){
						result = 0;
					}
				}

				return result;
			}
		});
		// Actionable receipts come first: when that group holds k receipts, positions 0 to k-1
		// belong to it.
		receipts.addAll(domiciliacionesPendientesDate);
		receipts.addAll(domiciliacionesCaducadasDate);
		this.activity = activity;
	}

	
	public int getCount() {
		return this.receipts != null ? this.receipts.size() : 0;
	}

	public Object getItem(int position) {
		return this.receipts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static class ReceiptRowHolder {
		LinearLayout rowLayout; 
		TextView dateView;
		TextView operationView;
		TextView amountView;
		TextView statusView;
		Button rejectButton;
		Button returnButton;
		Button payButton;
		ImageView statusIcon;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final MelratoDetail receipt = this.receipts.get(position);
		View row = null;
		
		ReceiptRowHolder holder;
		// Views are looked up only when a row is inflated, then cached in the holder; a reused row
		// gets its holder back from the tag.
		if (convertView == null){
			//Inflate the row
			LayoutInflater inflater = LayoutInflater.from(activity);
			row = inflater.inflate(R.layout.recibos_domi_row, null);
			holder = new ReceiptRowHolder();
			
			// Obtenemos el linear layout raiz y se lo pasamos al holder 
			// para luego poder ponerle un color de fondo u otro en los recibos rechazables
			LinearLayout rowLayout = row.findViewById(R.id.rl_base);
			holder.rowLayout = rowLayout;

			// Get the header elements
			holder.dateView = (TextView)row.findViewById(R.id.reciboDomiFechaAdeudo);
			holder.operationView = (TextView)row.findViewById(R.id.reciboDomiOperacion);
			holder.amountView = (TextView)row.findViewById(R.id.reciboDomiImporte);
			holder.statusView = (TextView)row.findViewById(R.id.reciboDomiEstado);
			holder.rejectButton = (Button)row.findViewById(R.id.btnRechazar);
			holder.returnButton = (Button)row.findViewById(R.id.btnDevolver);
			holder.payButton = (Button)row.findViewById(R.id.btnPagar);
			holder.statusIcon = (ImageView)row.findViewById(R.id.iv_estado_recibo);
			
			row.setTag(holder);
			
		} else {
			
			row = convertView;
			holder = (ReceiptRowHolder)row.getTag();
			
		}

		
		// Set the values
		String dateString = formatDate(receipt.getFechaAdeudo());
		
		holder.dateView.setText(dateString);
		holder.operationView.setText(receipt.getResultadoOperacionLargo());
		// The lowercased text is set as the content description used by accessibility readers.
		holder.operationView.setContentDescription(receipt.getResultadoOperacionLargo().toLowerCase());
		
		String amount = receipt.getImporteEditado();
		holder.amountView.setText(amount);
		
		// A leading minus sign, after trimming, marks a negative amount, which gets the warning
		// color.
		if (amount.trim().startsWith("-")) {
			holder.amountView.setTextColor(AppColors.getWarningColor(this.activity));
		} else {
			holder.amountView.setTextColor(ContextCompat.getColor(this.activity, R.color.braroto_black));
		}
		// States A, D, L and R get the success color and the icon_domi_liquidado icon, and P gets
		// the warning color and icon_domi_no_liquidado. Any other state sets neither, so the view
		// keeps the color and icon it already had.
		if(receipt.getEstadoAdeudo().equalsIgnoreCase("A") || receipt.getEstadoAdeudo().equalsIgnoreCase("D") ||
		   receipt.getEstadoAdeudo().equalsIgnoreCase("L") || receipt.getEstadoAdeudo().equalsIgnoreCase("R")){
			
			holder.statusView.setTextColor(AppColors.getSuccessColor(this.activity));
			holder.statusIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_domi_liquidado));
		}else if(receipt.getEstadoAdeudo().equalsIgnoreCase("P")){
			holder.statusView.setTextColor(AppColors.getWarningColor(this.activity));
			holder.statusIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_domi_no_liquidado));
		}
		holder.statusView.setText(receipt.getDescripcionEstado());
		holder.statusView.setContentDescription(receipt.getDescripcionEstado().toLowerCase());
		
		// Actionable rows get a white background and the rest get the app's background color,
		// matching the grouping done in the constructor.
		if(receipt.isDevolvable() || receipt.isRechazable()) {
			holder.rowLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
		}
		else {
			holder.rowLayout.setBackgroundColor(AppColors.getBackgroundColor(this.activity));
		}
		// Each button needs both its receipt flag and a session that is not read-only.
		holder.returnButton.setVisibility(receipt.isDevolvable() && !readOnly ? View.VISIBLE : View.GONE);
		holder.rejectButton.setVisibility(receipt.isRechazable() && !readOnly ? View.VISIBLE : View.GONE);
		holder.payButton.setVisibility(receipt.isCobrable() && !readOnly ?  View.VISIBLE : View.GONE);
		
		// Añadimos listeners
		holder.returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Listeners are replaced on each bind, so a reused row acts on the receipt it now
				// shows and not on the one it was first built for.
				activity.devolverRecibo(receipt);				
			}

		});
		holder.rejectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.rejectRecibo(receipt);
			}
			
		});
		holder.payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.pagarRecibo(receipt);
			}
			
		});
		
		return row;
	}

	/**
	 * Parses with the base dd-MM-yyyy format and reformats with the screen's pattern; if parsing
	 * fails, the input string is returned unchanged.
	 */
	public String formatDate(String date) {
		
		String formatedDateString ;
		
		formatedDateString = date;
		
		
		try{
			Date fechaDate = dateFormat.parse(date);
			formatedDateString = this.dateFormat3.format(fechaDate);
		}
		catch (ParseException e) {
			DebugLog.warn("RECIBOS_DOM_LIST_ADAPTER", "Error formateando fecha [ "+ date + " ] patrón [ dd-mm-yyyy ]");
		}
		
		return formatedDateString;
	}
}
