package app.maps.helpers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.pelsanix.vo.CentroSQLVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.maps.OficinaClusterItem;
import es.allatro.bancamovil.maps.ToxoMapFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import app.log.DebugLog;

/**
 * General social media and external apps service manager.
 */
public class SocialMediaHelper {

    private static String logTag = "SocialMediaHelper";

    private ToxoMapFragment mapFragment;

    /**
     * Every method uses the fragment or its host activity, so the fragment must be attached when
     * they run.
     */
    public SocialMediaHelper(ToxoMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }


    /**
     * Opens an external maps app with a route from the current location to the position of the office
     * in the item.
     *
     * @param item    to get position from.
     * @param dirflag String that points to Google Maps direction mode. "d" for driving or "w" for walking.
     *                When null, no dirflag is sent
     */
    public void openMapsRoute(OficinaClusterItem item, String dirflag) {
        // Does nothing when the item has no position.
        if (item.getPosition() != null) {
            String latLngOrigin = null;
            if (mapFragment.getCurrentLocation() != null) {
                latLngOrigin = mapFragment.getCurrentLocation().getLatitude() + "," + mapFragment.getCurrentLocation().getLongitude();
            }
            String nombre = item.getTitle();
            try {
                URLEncoder.encode(item.getTitle(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                DebugLog.warnWithTrace(logTag, "Error coding [ " + nombre + " ] as UTF-8", e);
            }
            // Coordinates are joined using Java's double-to-string conversion, which always uses
            // '.' as the decimal separator, so the URL does not depend on the device locale.
            String uri = "http://maps.google.com/maps?" + (latLngOrigin != null ? "saddr=" + latLngOrigin + "&" : "") + "daddr=" + item.getPosition().latitude + "," + item.getPosition().longitude  ;
            if (dirflag != null) {
                uri += "&dirflg=" + dirflag;
            }

            DebugLog.debugWithTag(logTag, "Launching [ " + uri + " ]");
            Uri gmmIntentUri = Uri.parse(uri);

            Intent mapIntent = new Intent(Intent.ACTION_VIEW);
            mapIntent.setData(gmmIntentUri);

            // A null result means no installed app handles the URL. Nothing is launched and no
            // message is shown, which avoids the ActivityNotFoundException startActivity would
            // throw.
            if (mapIntent.resolveActivity(mapFragment.getHostActivity().getPackageManager()) != null) {
                mapFragment.startActivity(mapIntent);
            }
        }
    }


    /**
     * Makes a social available action for the {@link OficinaClusterItem} passed as parameter
     *
     * @param item to get to know the office information
     */
    public void share(OficinaClusterItem item) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(item));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, item.getOffice().getAddress());
        mapFragment.startActivity(sendIntent);
    }


    /**
     * Sets up the sharing message taking to the include the office information.
     *
     * @param item to get to know the office information
     * @return a {@link String} that shows all fields availables in the message.
     */
    public String buildShareText(OficinaClusterItem item) {
        // Example: code "12", address "A", name "B", status "S", province "P" and region "R" give
        // "12 - A. B. S. P12/R". A null region leaves the text ending in "/", while other null
        // fields are appended as "null".
        CentroSQLVO centro = item.getOffice();
        String provinceId = centro.getProvince();

        StringBuilder builder = new StringBuilder();
        builder.append(centro.getCode());
        builder.append(" - ");
        builder.append(centro.getAddress());
        builder.append(". ");
        builder.append(centro.getName());
        builder.append(". ");
        builder.append(centro.getStatus());
        builder.append(". ");
        builder.append(provinceId);
        builder.append(centro.getCode());
        builder.append("/");
        if (centro.getRegion() != null) {
            builder.append(centro.getRegion());
        }

        return builder.toString();
    }

    /**
     * Verifies if it is possible to find an app able to make phone calls, checking
     * with a generic phone number
     *
     * @return true if a phone app was found. False, otherwise.
     */
    public boolean isCallAvailable() {
        // The number only probes for an app that handles tel: URIs; it is never dialled.
        return isDialAvailable("600000000");
    }

    /**
     * Verifies if it is possible to find an app able to make a phone call
     *
     * @param number is a {@link String} that represents the dialable phone number.
     * @return true if a phone app was found. False, otherwise.
     */
    public boolean isDialAvailable(String number) {
        String uri = "tel:" + number;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        // MATCH_DEFAULT_ONLY limits the result to activities that an implicit startActivity could
        // launch.
        List<ResolveInfo> activities = mapFragment.getHostActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean isIntentSafe = activities != null && activities.size() > 0;
        DebugLog.debugWithTag(logTag, "Dial is available [ " + isIntentSafe + " ]");
        return isIntentSafe;
    }


    /**
     * Makes intent to call the telephone phone of th {@link OficinaClusterItem}, showing
     * a "no disponible" message in case any required conditions for making the call are not fulfilled
     *
     * @param item to dial at.
     */
    public void callOffice(final OficinaClusterItem item) {
        dialNumber(item.getOffice().getPhone());
    }


    /**
     * Makes intent to call for the office servicing as an appointment for PM offices problem
     * showing a "no disponible" message in case any required conditions for making the call are not fulfilled
     */
    public void callAppointmentOffice() {
        dialNumber(mapFragment.getString(R.string.messages_TelefonoCitaOficinaPM));
    }


    /**
     * Implementation method for dialing a telephone number.
     *
     * @param telefono telephone number to dial.
     */
    private void dialNumber(String telefono) {
        // ACTION_DIAL only opens the dialer with the number filled in and never places the call.
        // The catch covers the dialer becoming unavailable between this check and startActivity.
        if (isDialAvailable(telefono)) {
            DebugLog.debugWithTag(logTag, "Dialing [ " + telefono + " ]");
            try {
                String uri = "tel:" + telefono;
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(uri));
                mapFragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DebugLog.warn(logTag, "ActivityNotFoundException - No hay teléfono en el terminal");
                String mensaje = mapFragment.getString(R.string.toxo_maps_dial_no_disponible);
                Toast.makeText(mapFragment.getHostActivity(), mensaje, Toast.LENGTH_LONG).show();
            }
        } else {
            DebugLog.warn(logTag, "Dial is not available - No se puede lanzar la llamada");
            String mensaje = mapFragment.getString(R.string.toxo_maps_dial_no_disponible);
            Toast.makeText(mapFragment.getHostActivity(), mensaje, Toast.LENGTH_LONG).show();
        }
    }
}
