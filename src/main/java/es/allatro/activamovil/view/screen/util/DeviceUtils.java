/*
 * Static helpers that report device facts as strings or flags: tablet or large-screen status,
 * density, screen size, OS and app versions, connection type and light or dark UI mode. Tablet
 * status, large-screen status and the density layout are worked out from the first Activity passed
 * in. They are then kept in static fields for the rest of the process, so later calls ignore their
 * argument. The other helpers read fresh values on each call.
 */
package es.allatro.activamovil.view.screen.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.log.DebugLog;
import es.caixagalicia.activamovil.R;

/**
 * Device information Utils
 */
public class DeviceUtils {

	/**
	 * isLargeScreen reuses this object as the target that Display.getMetrics fills, so no new
	 * metrics object is made per call.
	 */
	private static DisplayMetrics displayMetrics = new DisplayMetrics( );
	private static boolean mTablet = false;
	private static boolean mLargeScreen = false;
	/**
	 * These flags mark whether mTablet and mLargeScreen hold a computed answer; once set, nothing
	 * here clears them.
	 */
	private static boolean mTabletCached = false;
	private static boolean mLargeScreenCached = false;
	private static String densityLayout = null;

	public static boolean isTablet(Activity context) {
		if (mTabletCached) {
			return mTablet;
		}
		// The answer comes from a string resource, so it follows the resource qualifiers of the
		// given Activity; only a case-insensitive match with "tablet" yields true.
		final String screen = context.getResources( ).getString(R.string.screen_type);

		String screenTablet = "tablet";

		if (screen.equalsIgnoreCase(screenTablet)) {
			mTablet = true;
		} else if (screen.equalsIgnoreCase(screenTablet)){
			mTablet = false;
		} else {
			mTablet = false;
		}

		mTabletCached = true;

		return mTablet;
	}

	public static String getDensityLayout(Activity activity )	{
		if( densityLayout == null ) {
			densityLayout = activity.getResources().getString( R.string.device_layout_density );
		}

		return densityLayout;
	}

	public static boolean isLargeScreen(final Activity context) {
		if (mLargeScreenCached) {
			return mLargeScreen;
		}
		final WindowManager wm = context.getWindowManager( );
		final Display display = wm.getDefaultDisplay( );
		display.getMetrics(displayMetrics );

		// Physical size is pixels divided by dots per inch; e.g. 1080x1920 at 420 dpi gives about
		// 2.57 by 4.57 inches, a diagonal near 5.24, below the 6.5 threshold.
		float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
		float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;

		double diagonalInches = Math.sqrt( Math.pow(xInches, 2 ) + Math.pow( yInches, 2 ) );

		mLargeScreen = diagonalInches >= 6.5;
		mLargeScreenCached = true;

		return mLargeScreen;
	}

	public static float getDensity(final Activity context) {
		return context.getResources( ).getDisplayMetrics( ).density;
	}

	public static String getScreenSize(final Activity context) {
		StringBuilder szSize = new StringBuilder();

		WindowManager wm = context.getWindowManager( );
		Display display = wm.getDefaultDisplay( );

		// The result is width, then "x", then height in pixels, such as "1080x1920".
		int width = display.getWidth( );
		int height = display.getHeight( );

		szSize.append(width).append("x").append( height );

		return szSize.toString();
	}

	public static String getSwVersion()	{
		String szVersion = "";
		try {
			szVersion = szVersion + Build.VERSION.RELEASE;
		} catch (Exception e) {

			DebugLog.warnWithTrace( "ACTIVA_CONTROLLER", "Exception in getSWVersion [ " +e.getMessage() + " ]", e );

			// This fallback string is returned only if reading the release throws.
			szVersion = "1.6";
		}

		return szVersion;
	}

	public static String getDeviceType(Activity activity) {
		return isTablet(activity) ? "tablet" : "mobile";
	}

	public static String getConnectionType(Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		// With no active network the result is an empty string. Type 0 is ConnectivityManager's
		// mobile type, and every other active type is reported as "WIFI".
		if (info == null) {
			return "";
		} else if (info.getType() == 0) {
			return "MOBILE_NETWORK";
		} else {
			return "WIFI";
		}
	}

	public static String getPlatformCode()	{
		return "N";
	}

	public static String getAppVersion( Activity activity )	{
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			return pInfo.versionName;
		}
		catch(PackageManager.NameNotFoundException nnfe){
			DebugLog.warnWithTrace( "ACTIVA_CONTROLLER", "PackageManager.NameNotFoundException getting version [ " + nnfe.getMessage() + " ]", nnfe );
		}
		catch(NullPointerException npe){
			DebugLog.warnWithTrace( "ACTIVA_CONTROLLER", "Exception getting version [ " + npe.getMessage() + " ]", npe );
		}

		// This is reached only after a caught lookup failure, so callers get an empty string
		// instead of an exception.
		return "";
	}

	public static String getUiMode(Activity inActivity) {

		String szUiMode = "NO_DISPONIBLE";

		// Below API 29 the night-mode flags are not read and "NO_DISPONIBLE" is kept. From API 29
		// on, light maps to "CLARO", dark to "OSCURO" and an undefined mode to "NO_DISPONIBLE".
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.P ){
			int nightModeFlags = inActivity.getResources().getConfiguration().uiMode &
					Configuration.UI_MODE_NIGHT_MASK;

			switch (nightModeFlags) {
				case Configuration.UI_MODE_NIGHT_NO:
					szUiMode =  "CLARO";
					break;
				case Configuration.UI_MODE_NIGHT_YES:
					szUiMode =  "OSCURO";
					break;
				default:
					szUiMode =  "NO_DISPONIBLE";
			}

		}

		return szUiMode;
	}
}
