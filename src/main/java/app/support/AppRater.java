/*
 * Decides on each call whether to ask the user to rate the app, and builds that prompt. The
 * decision uses a launch counter and a first-launch time kept in the private "apprater"
 * preferences. maybeShowRatePrompt updates both values and, once both thresholds are met, passes
 * its open preferences editor to showRateDialog. The dialog's three buttons write back through
 * that same editor: two of them stop future prompts and one restarts the counting.
 */
package app.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import es.caixagalicia.activamovil.R;

public class AppRater {
	
	public static boolean maybeShowRatePrompt(final Context mContext,String appName) {
		boolean show=false;
		// Thresholds: the prompt appears only from the fifteenth counted call onward, and only
		// after three days since the first call.
		long appLaunchMinimum = 15;
		long dayMinimum = 3;
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once this flag is set by a decline or by the rate button, the method returns false and
		// stops counting.
		if (prefs.getBoolean("dontshowagain", false)) { return show ; }
		SharedPreferences.Editor edit = prefs.edit();
		Long launch_count = prefs.getLong("launch_count", 0) + 1;
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		edit.putLong("launch_count", launch_count);
        // A stored 0 means no first-launch time yet, so the current time is recorded; on the very
        // first call the day check below therefore cannot pass.
        if (date_firstLaunch == 0) {
        	date_firstLaunch = System.currentTimeMillis();
        	edit.putLong("date_firstlaunch", date_firstLaunch);
        }
        if (launch_count >= appLaunchMinimum) {
            // This is computed in long arithmetic because dayMinimum is long: 3 * 24 * 60 * 60 *
            // 1000 = 259,200,000 ms.
            if (System.currentTimeMillis() >= date_firstLaunch + (dayMinimum * 24 * 60 * 60 * 1000)) {
            	show=true;
            	showRateDialog(mContext, edit, appName);
            }
        }
        // The new count is committed right after show(), which does not wait for a button, so a
        // later button commit overwrites these keys.
        edit.commit();
        return show;
	}

	/**
	 * The editor may be null; the buttons then only dismiss the dialog and nothing is saved.
	 */
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor prefsEditor, String appName) { 
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setTitle(mContext.getString(R.string.messages_evaluar)+" "+appName);
		builder.setMessage(mContext.getString(R.string.messages_appRateMessage)+"\n\n"+mContext.getString(R.string.messages_appRateThanks));
        // If the package lookup fails, the name stays empty and the store URI carries an empty id.
        String packageName = "";
        try {
			PackageInfo packageInfo=mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			packageName=packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
        final String finalPackageName=packageName;
    	builder.setNegativeButton(mContext.getString(R.string.messages_appRateOption3),new
    			DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int which) {    
    				if (prefsEditor != null) {
    					prefsEditor.putBoolean("dontshowagain", true);
    					prefsEditor.commit();
    				}
    				dialog.dismiss();
    			}
    	});
    	builder.setNeutralButton(mContext.getString(R.string.messages_appRateOption2),new
    			DialogInterface.OnClickListener(){    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {                
    				if (prefsEditor != null) {
    					// Restarts both thresholds, so the next prompt needs another 15 calls and
    					// 3 days counted from now.
    					prefsEditor.putLong("launch_count", 0);
    					prefsEditor.putLong("date_firstlaunch", System.currentTimeMillis());
    					prefsEditor.commit();
    				}
    				dialog.dismiss();
    			}
    	});
    	builder.setPositiveButton(mContext.getString(R.string.messages_appRateOption1),new
    			DialogInterface.OnClickListener(){    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				try {
    					// If no app handles the market scheme, the exception is ignored and the
    					// prompt is still marked as done below.
    					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+finalPackageName)));
    				} catch (ActivityNotFoundException e) {
    				}
    				if (prefsEditor != null) {
    					prefsEditor.putBoolean("dontshowagain", true);
    					prefsEditor.commit();
    				}
    				dialog.dismiss();           			
    			}
    	});
    	builder.create().show();
    }
}
