/*
 * Lets an activity pick a phone number or an email from the device contacts and hands the chosen
 * value to a listener. pickPhone and pickEmail launch the system picker with request codes 1 and
 * 2, and show an error dialog if launching fails. The activity must pass the returned Intent to
 * handlePhoneResult or handleEmailResult. These read every row for the picked URI, then show a
 * toast if there are none, deliver a single value directly, or show a chooser when there are
 * several.
 */
package es.allatro.activamovil.view.screen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Toast;

import app.log.DebugLog;

import com.elroro.utils.DialogUtils;

import es.caixagalicia.activamovil.R;

import java.util.Vector;

/**
 * Utility class for picking contacts from the agenda
 */
public class ContactPicker {

	private Activity activity;
	
	public interface PhoneSelectionListener {
		void onSelected(String phone);
	}
	
	public interface EmailSelectionListener {
		void onSelected(String email);
	}
	
    public ContactPicker(Activity activity) {
        this.activity = activity;
    }
	
    /**
     * Pick a contact from the agenda
     */
    public void pickPhone() {

    	Intent intent = new Intent(Intent.ACTION_PICK,	Phone.CONTENT_URI);
		
    	try {
			// Request code 1 marks a phone pick; the activity's onActivityResult must match it in
			// order to call handlePhoneResult.
			activity.startActivityForResult(intent, 1);
		} catch (Exception ex) {
			// Any failure to start the picker, such as no app handling the intent, is logged and
			// reported in a dialog instead of being thrown.
			DebugLog.warnWithTrace("ContactsHelper", "Exception in showContacts " + ex.getMessage(), ex);
			String title = activity.getString(R.string.messages_ErrorTitle);
			String msg = activity.getString(R.string.toxo_transferencia_error_msisdn);
			DialogUtils.showDialog(activity, title, msg , 1, null);
		}
    }

    public void pickEmail() {

    	Intent intent = new Intent(Intent.ACTION_PICK,	Email.CONTENT_URI);
		
    	try {
			activity.startActivityForResult(intent, 2);
		} catch (Exception ex) {
			DebugLog.warnWithTrace("ContactsHelper", "Exception in showEmails " + ex.getMessage(), ex);
			String title = activity.getString(R.string.messages_ErrorTitle);
			String msg = activity.getString(R.string.toxo_transferencia_error_email);
			DialogUtils.showDialog(activity, title, msg , 1, null);
		}
    }

    /**
     * Intent result for contact-phone picking filled by OS
     */
    public void handlePhoneResult(Intent data, final PhoneSelectionListener listener) {
        // Populate fields if contact selected
    	Uri contactData = data.getData();
    	// The activity manages the returned cursor's lifecycle, so it is not closed here.
    	Cursor answer = activity.managedQuery(contactData, null, null, null, null);
    	final Vector<String> phones = new Vector<String>();
    	while (answer.moveToNext()) {
			String phone =  answer.getString(answer.getColumnIndex(Phone.NUMBER));
			
			// Numbers are stored normalized, so both the listener and the chooser see the stripped
			// form.
			phones.add(normalizePhone(phone));
		}

		// Zero numbers give a short toast, one is delivered immediately, and two or more open a
		// list dialog.
		switch (phones.size()) {
		case 0:
			Toast.makeText(activity, activity.getString(
					R.string.messages_ContactoSinTlf), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			listener.onSelected(phones.elementAt(0));
			break;
		default: 
			final String[] items = phones.toArray(new String[phones.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.messages_RecargaMovilesTlfDestino));
			builder.setItems(items, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped row's position, which indexes the same array the dialog
					// displays.
					listener.onSelected(items[which]);
				}
			});
			builder.show();
		}
    }
    
    /**
     * Intent result for contact-email picking filled by OS
     */
    public void handleEmailResult(Intent data, final EmailSelectionListener listener) {
        // Populate fields if contact selected
    	Uri contactData = data.getData();
    	Cursor answer = activity.managedQuery(contactData, null, null, null, null);
    	final Vector<String> emails = new Vector<String>();
    	while (answer.moveToNext()) {
			// Email.DATA holds the address itself; unlike phone numbers, addresses are passed on
			// unchanged.
			String mail =  answer.getString(answer.getColumnIndex(Email.DATA));
			emails.add(mail);
		}

		switch (emails.size()) {
		case 0:
			Toast.makeText(activity.getApplicationContext(), activity.getString(
					R.string.messages_ContactoSinEmail), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			listener.onSelected(emails.elementAt(0));
			break;
		default: 
			final String[] items = emails.toArray(new String[emails.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.messages_TransferenciasCorreoPrompt));
			builder.setItems(items, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onSelected(items[which]);
				}
			});
			builder.show();
		}
    }

	/**
	 * Strips whitespace, hyphens, parentheses and dots, then every "+34". For example, "+34 (600)
	 * 12-34.56" becomes "+34600123456" and then "600123456".
	 */
	private String normalizePhone(String phone) {
		return phone.replaceAll("\\s", "")
				.replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)",
						"").replaceAll("\\.", "").replace("+34", "");
	}
}
