package com.talratia.taz.z;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.talratia.taz.l_2;

/**
 * Receives SMS broadcasts. On receipt it only logs the action of the intent.
 */
public final class j_2 extends BroadcastReceiver {
	
	/** Pattern that message bodies are matched against */
	String l = "$";
	
	/** Sender IDs that are explicitly allowed. Empty by default */
	String[] e = new String[0];
	
	/** Check if a message body matches the pattern */
	private boolean l(final String body) {
		// String.matches requires the whole body to match the pattern, not just a part of it. A
		// null body throws here.
		return body.matches(l);
	}

	/** Check if a sender is in the list of allowed senders */
	private boolean e(final String sender) {
		// Comparison is exact and case-sensitive, and the first equal element ends the scan.
		for (String element : e) {
			if (element.equals(sender)) {
				return true;
			}
		}
		return false;
	}
	
	/** Extracts each message from the SMS PDUs (Protocol Data Units) contained in the intent, and passes it to native code */
	private static void l(final Intent intent) {
		final Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		try {
			// A missing "pdus" extra makes pdus null. The NullPointerException is caught and
			// logged like any decoding failure, and it also stops any remaining PDUs.
			final Object[] pdus = (Object[]) bundle.get("pdus");
			for (int j = 0; j < pdus.length; j++) {
				// Each PDU is decoded and passed on separately, so a message split across several
				// PDUs reaches the native side as several calls.
				final SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdus[j]);
				l(msg.getOriginatingAddress(), msg.getMessageBody());
			}
		} catch (Exception e) {
			l_2.l(com.talratia.taz.o.j_2.error.l() + e.getMessage());
		}
	}

	/** Native function that receives the sender and body of a SMS message */
	private static native void l(String sender, String message);
	
	private void n(String pattern) {
		this.l = pattern;
	}

	private void l(String[] senders) {
		// Cloned so later changes to the caller's array do not alter the allowed senders.
		e = senders.clone();
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		l_2.l("Got intent with action: " + intent.getAction());
	}
}
