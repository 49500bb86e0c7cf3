/*
 * Decides whether the signed-in session may still be used and ends it when not. The static checks
 * combine a five-minute age limit, counted from SessionCache's creation time, with the presence of
 * controller state, a user name and cached accounts. A failed check logs an analytics event, and
 * checkSession or shouldContinueOnAction then launch the timeout action. The instance methods
 * report expiry from the age test alone and always answer false for logged-in and provisioned.
 */
package es.allatro.activamovil.view.screen.util;

import android.app.Activity;
import android.content.Context;

import com.elroro.core.providers.SessionProvider;

import java.util.Date;
import java.util.Vector;

import activa.model.ModelAction;
import app.auth.Credentials;
import app.controller.SessionController;
import app.log.DebugLog;
import app.navigation.SessionTimeOutAction;
import app.session.SessionCache;
import es.allatro.bancamovil.AnalyticsHelper;

public class SessionUtils implements SessionProvider {
	// 5 minutos
	private static long lTimeOutMillis = 5 * 60 * 1000;

	public static boolean isSessionValid( final Activity context ){
		boolean ret;

		// The age test runs first; the other conditions are read only when it passes.
		ret = !isInactivityExceeded( context );

		if( ret ){
			SessionController objSessionController = SessionController.attach( context );

			// Each later condition is and-ed in. The session counts as valid only when the
			// controller is pending with settings, the default user is non-empty and accounts are
			// cached.
			ret = objSessionController.getPending() && objSessionController.getSettings() != null;

			String szUser = Credentials.getDefault().getUser();
			ret = ret && szUser != null && !szUser.isEmpty();

			Vector accounts = SessionCache.getInstance().getAccounts();
			ret = ret && accounts != null;
		}

		DebugLog.debugWithTag( "SessionUtil","isSessionReadyToRun [ " + ret + " ]" );

		if( !ret ){
			AnalyticsHelper.logEvent( "Sesion_Expirada" );
		}

		return ret;
	}

	public static boolean isInactivityExceeded( Activity context ){

		Date dCurrentTime = new Date();

		long lCurrentTime = dCurrentTime.getTime();
		long lActualInactiveMiliSeconds = 0;
		lActualInactiveMiliSeconds = lCurrentTime - SessionCache.getInstance().getCreationTime();

		// The test is strictly greater: with creation at time 0, an age of exactly 300000 ms still
		// counts as active, but 300001 ms does not.
		boolean ret = (lActualInactiveMiliSeconds > lTimeOutMillis);

		String szContext = context != null ? context.getClass().toString() : "NO_ACTIVITY";

		DebugLog.info("SessionUtil", szContext  + " [CurrentTime: " + lCurrentTime
				+ "] [LastActivityTime: " + SessionCache.getInstance().getCreationTime() + " ] Diff: " + lActualInactiveMiliSeconds );

		return ret;
	}

	public static boolean checkSession( Activity activity ){
		boolean ret;

		ret = isSessionValid( activity );

		if( !ret ){
			DebugLog.error("SessionUtil", "La sesión ha expirado");
			logout( activity );
		}else{
			DebugLog.info("SessionUtil", "La sesión no ha expirado");
		}

		return ret;
	}

	public static void logout( Context activity ){
		SessionTimeOutAction.create( activity ).launch();
	}

	public static boolean shouldContinueOnAction(final Context context, ModelAction.ScreenAction action) {

        // Only the timeout-exit action stops the caller, and it also starts logout before false is
        // returned.
        boolean bCancel = ModelAction.ScreenAction.TIMEOUT_EXIT_ACTION == action;

        if( bCancel ){
            SessionUtils.logout( context );
        }

        return !bCancel;
    }


	@Override
	public boolean isSessionExpired() {
		return isTimedOut();
	}

	@Override
	public boolean isLogged() {
		return false;
	}

	@Override
	public boolean isProvisioned() {
		return false;
	}

	private boolean isTimedOut()
	{
		long lInactiveTime = getInactiveMillis();

		boolean ret = lInactiveTime > lTimeOutMillis;

		return ret;
	}

	private long getInactiveMillis()
	{
		Long currentTime = new Date().getTime();
		Long lLastActivityTime = SessionCache.getInstance().getCreationTime();

		long lInactiveTime = 0;

		// With no creation time recorded the inactive time stays 0, so isSessionExpired reports
		// false.
		if( lLastActivityTime != null ){
			lInactiveTime = currentTime - lLastActivityTime;
		}

		return lInactiveTime;
	}

}
