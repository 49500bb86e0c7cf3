/*
 * Base list adapter for the debit screens; it turns dd-MM-yyyy strings into Date values for its
 * subclasses.
 */
package app.direct_debit.adapters;

import android.widget.BaseAdapter;

import app.log.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DebitBaseAdapter extends BaseAdapter {
	
	
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	
	
	public DebitBaseAdapter() {
		super();
	}
	
	
	/**
	 * Returns null, after logging a warning, when the string does not match the pattern, so
	 * callers must handle null.
	 */
	public Date parseDate(String date){
		
		Date fechaDate = null;
		
		try{
			fechaDate = this.dateFormat.parse(date);
		}
		catch (ParseException e) {
			DebugLog.warn("RECIBOS_DOM_BASE_ADAPTER", "Error parseando fecha [ "+ date + " ] patrón [ dd-MM-yyyy ]");
		}
		
		return fechaDate;
		
	}

}
