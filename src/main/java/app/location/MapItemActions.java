/*
 * Turns an office map item into outside actions by building intents: a directions web URL opened
 * with ACTION_VIEW, a plain-text share, and a phone dial. Each action reads the office data from
 * the item. The host fragment supplies the activity, package manager, strings, current location
 * and startActivity. Dialling first asks the package manager whether some activity handles
 * ACTION_DIAL, and shows a toast when it cannot dial. buildShareText is public, so the share text
 * can be built without sending it.
 */
package app.location;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import app.log.DebugLog;

import com.pelsanix.R;
import es.allatro.bancamovil.maps.OficinaClusterItem;
import com.pelsanix.maps.OficinaMapFragment;
import com.pelsanix.vo.CentroSQLVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class MapItemActions {

	private static String TAG = "SocialMediaHelper";
    /**
     * Every method uses this fragment for context, location, strings and launching, and none of
     * them checks it for null.
     */
    private OficinaMapFragment host;

	public MapItemActions(OficinaMapFragment host){
        this.host = host;
	}

    /**
     * When dirFlag is non-null it becomes the dirflg query value; a null dirFlag leaves the URL
     * with no travel mode.
     */
    public void launchNavigation(OficinaClusterItem item, String dirFlag) {
        // An item with no position builds no intent at all.
        if (item.getPosition() != null) {

            // El source puede ser tu propia posición, si se la podemos facilitar...
            String coord = "0,0";

            // With no known location the source stays "0,0"; with one it becomes
            // "latitude,longitude" from the host.
            if (host.getCurrentLocation() != null) {
                coord = host.getCurrentLocation().getLatitude() + "," + host.getCurrentLocation().getLongitude();
            }

            String title = item.getTitle();
            try {
                URLEncoder.encode(item.getTitle(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                DebugLog.warnWithTrace(TAG, "Error coding [ " + title + " ] as UTF-8", e);
            }

            // Example: a source of "40.1,-3.2", a destination of 40.4,-3.7 and a dirFlag of "w"
            // end in "...saddr=40.1,-3.2&daddr=40.4,-3.7&dirflg=w".
            String url = "http://maps.google.com/maps?saddr=" + coord + "&daddr=" + item.getPosition().latitude + "," + item.getPosition().longitude;
            if (dirFlag != null)
                url += "&dirflg=" + dirFlag;

            DebugLog.debugWithTag(TAG, "Launching [ " + url + " ]");

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(uri);
            // The activity starts only if some app resolves the intent; otherwise the call does
            // nothing and shows nothing.
            if (intent.resolveActivity(host.getHostActivity().getPackageManager()) != null) {
                host.startActivity(intent);
            }

        }
    }

	//////////////////////////////////////////////////////////
	// Compartir
	//////////////////////////////////////////////////////////

	/**
	 * Compartir los datos del centro
	 */
	public void shareItem(OficinaClusterItem item){

		// Create the text message with a string
		Intent sendIntentValue = new Intent();
		// ACTION_SEND with text/plain opens a chooser for apps that take text, with the office
		// address as the subject.
		sendIntentValue.setAction(Intent.ACTION_SEND);
		sendIntentValue.setType("text/plain");
		sendIntentValue.putExtra(Intent.EXTRA_TEXT, buildShareText(item));
		sendIntentValue.putExtra(Intent.EXTRA_SUBJECT, item.getOffice().getAddress());

		host.startActivity(sendIntentValue);
	}

	/**
	 * Texto a compartir
	 */
	public String buildShareText(OficinaClusterItem item){

		CentroSQLVO data = item.getOffice();
		String dlRegion = data.getProvince();

		StringBuilder body = new StringBuilder();

		// Example: code 12, address "Calle A 1", name "Centro", status "Abierto", province "P" and
		// region "R" give "12 - Calle A 1. Centro. Abierto. P12/R".
		body.append(data.getCode()).append(" - ").append(data.getAddress()).append(". ");
		body.append(data.getName()).append(". ");
		body.append(data.getStatus()).append(". ");

		// Province and code are joined with no separator between them.
		body.append(dlRegion).append(data.getCode()).append("/");

		// With a null region the text ends at the slash, as in "P12/".
		if (data.getRegion() != null)
			body.append(data.getRegion());

		return body.toString();
	}

	//////////////////////////////////////////////////////////
	// Llamar
	//////////////////////////////////////////////////////////

	/**
	 * Indica si está disponible el uso del dial
	 */
	public boolean isDialAvailable(){
		String fakeNumber = "600000000";
		// Delegates to the overload below with a fixed number, so the answer depends only on which
		// apps handle ACTION_DIAL for tel: URIs.
		return isDialAvailable(fakeNumber);
	}

	/**
	 * Indica si está disponible el uso del dial
	 */
	public boolean isDialAvailable(String number){

		String uri = "tel:" + number;
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(uri));

		// MATCH_DEFAULT_ONLY keeps only the activities that accept the default category, as
		// startActivity needs for implicit intents; a null or empty list means there is no dialer.
		List<ResolveInfo> appList = this.host.getHostActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		boolean isIntentSafe = appList != null && appList.size() > 0;

		DebugLog.debugWithTag(TAG, "Dial is available [ " + isIntentSafe + " ]");
		return isIntentSafe;
	}

	/**
	 * Teléfono del ítem
	 */
	public void dialItemPhone(OficinaClusterItem item){
		// Uses the office's own phone, so the check and the toast in dialNumber still apply.
		dialNumber(item.getOffice().getPhone());
	}
	
	/**
	 * Teléfono de corporativo para la cita
	 */
	public void dialAppointmentPhone() {
		// Dials a number held in a string resource rather than one taken from an item.
		dialNumber(this.host.getString(R.string.messages_TelefonoCitaOficinaPM));
	}

	/**
	 * Llama al número indicado
	 */
	private void dialNumber(String number){

		// A failed check and an ActivityNotFoundException at launch both end in the same long
		// toast.
		if (this.isDialAvailable(number)){

			DebugLog.debugWithTag(TAG, "Dialing [ " + number + " ]");

			try {
				String uri = "tel:" + number;
				// ACTION_DIAL only opens the dialer with the number filled in, and the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(uri));
				host.startActivity(intent);
			}catch (ActivityNotFoundException e){
				// El dial no disponible
				DebugLog.warn(TAG, "ActivityNotFoundException - No hay teléfono en el terminal");
				String dial_disponible = host.getString(R.string.toxo_maps_dial_no_disponible);
				Toast.makeText(host.getHostActivity(), dial_disponible, Toast.LENGTH_LONG).show();
			}
		}else{
			DebugLog.warn(TAG, "Dial is not available - No se puede lanzar la llamada");
			String dial_disponible = host.getString(R.string.toxo_maps_dial_no_disponible);
			Toast.makeText(host.getHostActivity(), dial_disponible, Toast.LENGTH_LONG).show();
		}
	}
}
