package com.talratia.taz.z;

import android.content.Context;

import com.talratia.taz.k_2;
import com.talratia.taz.l_2;
import com.talratia.taz.s.d_2;
import com.talratia.taz.s.p_2;
import com.talratia.taz.s.z_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * A {@link k_2} that provides a list of {@link z_2} entries.
 */
public final class i_2 extends k_2 {
	
	private Context l;
	
	private i_2(final Context context) {
		this.l = context;
	}

	/**
	 * Returns null, not an empty array, when neither source yields an entry. On any exception it
	 * sets d to -100 and p to the exception message, then also returns null.
	 */
	private z_2[] l(final String smsUri, final String smsReceivedEvent) {
		z_2[] entries = null;
		try {
			ArrayList<z_2> events = d_2.l(l, com.talratia.taz.o.j_2.intent_sms_received.l());
			ArrayList<z_2> fileEntries = e(smsUri, smsReceivedEvent);
			
			// e returns null when both locations are null or the chosen one is empty, so parsed
			// entries are appended only when present.
			if (fileEntries != null) {
				events.addAll(fileEntries);
			}
			
			int size = events.size();
			if (size > 0) {
				entries = new z_2[size];
				events.toArray(entries);
			}
		} catch (Exception e) {
			l_2.l(com.talratia.taz.o.j_2.error.l() + e.getMessage());
			d = -100;
			p = e.getMessage();
		}
		return entries;
	}
	
	private ArrayList<z_2> l() {
		return d_2.l(l, com.talratia.taz.o.j_2.intent_sms_received.l());
	}
	
	/** Parses the entries at the first location, or at the second one if the first is null */
	private static ArrayList<z_2> e(final String smsUri, final String smsReceivedEvent) throws IOException {
		BufferedReader smsFile = null;
		r_2 p = null;
		ArrayList<z_2> entries = null;
		
		// smsUri wins whenever it is non-null. An empty smsUri therefore parses nothing, and
		// smsReceivedEvent is not used as a fallback.
		String uri = (smsUri == null ? smsReceivedEvent : smsUri);
		if (uri != null && uri.length() > 0) {
			smsFile = l(uri);
			p = new r_2();
			p.l(smsFile);
			entries = p.l();
		}
		
		return entries;
	}
	
	/** Opens the given location for reading through {@link p_2} */
	private static BufferedReader l(String uri) throws IOException {
		// open the input stream
		final p_2.j_2 connection = p_2.l(uri);
		return new BufferedReader(new InputStreamReader(connection.l));	
	}
}
