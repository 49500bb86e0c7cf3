/*
 * Routes incoming push messages for the onboarding flow by reading "payload_state" and
 * "payload_on_boarding_id" from the bundle, comparing that id with the onboarding id stored in
 * OnboardingPreferences, and dispatching on the state. A missing id drops the message, an empty id
 * shows it as a text notification, a different id drops it, and a matching id selects the action.
 * For "call_incoming", checkCallStatus asks for the call status and, when no call is active, hands
 * over to checkBridgeStatus. Those chained callbacks share the requesting flag.
 */
package net.pelbeza.bankenrollment.Services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.braroto.onboarding.IntegrationSingletonHolder;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.BridgeActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.VideoChatHangActivity;

import app.analytics2.OnboardingPreferences;

import app.enrollment.api.CallState;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;
import app.enrollment.api.OnboardingState;

import app.util.Logger2;

public class GCMListenerRouterService {


    private final String TAG = "<-=GCMListenerRouter=->";

    /**
     * True from the start of a call-status check until its chained outcome is settled, so a second
     * "call_incoming" arriving meanwhile starts no new request; it is cleared when a call is found
     * and on every callback path of checkBridgeStatus.
     */
    boolean requesting = false;

    @SuppressWarnings("unused")
    public void onMessageReceived(Context ctx, String from, Bundle data) {

        Log.i(TAG, "onMessageReceived " + from);
        // The bundle is changed in place, so the caller's bundle also gains the "from" key.
        data.putString("from", from);

        processMessage(ctx, from, data);
    }

    private void processMessage(Context ctx, String from, Bundle data) {

        try {
            Log.i(TAG, "processMessage " + from + " => " + (data != null ? data.toString() : ""+null));
            // Built only from the two payload keys, to compare the id and to select the action.
            OnboardingState notificationState = new OnboardingState();

            Log.i(TAG, "payload_state: "+data.getString("payload_state"));
            notificationState.setState(data.getString("payload_state"));
            Log.i(TAG, "payload_on_boarding_id: "+data.getString("payload_on_boarding_id"));
            notificationState.setOnboardingId(data.getString("payload_on_boarding_id"));

            String onBoardingID = OnboardingPreferences.getInstance(ctx).getOnboardingId();

            // Read once per message; only the "call_incoming" case uses them.
            boolean actPolling = OnboardingPreferences.getInstance(ctx).isActivePolling();
            boolean actCalling = OnboardingPreferences.getInstance(ctx).isActiveCalling();

            // Null must be tested before isEmpty; an empty id skips the stored-id comparison and
            // is shown to the user whatever onboarding is stored.
            if (notificationState.getOnboardingId() == null) {

                Log.i(TAG, "notifR.getOnBoardingID() es NULL");
                return;

            } else if (notificationState.getOnboardingId().isEmpty()) {

                Log.i(TAG, "notifR.getOnBoardingID [ "+onBoardingID+" ] Vacio.");
                showNotification(ctx, data);

            } else if (!TextUtils.equals(onBoardingID, notificationState.getOnboardingId())) {

                Log.i(TAG, "onBoardingID distinto de notifR.getOnBoardingID [ "+onBoardingID+" ] != [ "+notificationState.getOnboardingId()+" ]");
                return;

            } else {

                String state = notificationState.getState();
                Log.i(TAG, "processMessage state " + state);

                // Reached only when the payload id equals the stored onboarding id.
                switch (state) {
                    case "call_incoming":

                        // Checks only while polling is active and no call is in progress, e.g.
                        // polling true and calling false runs the check, while calling true
                        // ignores the message.
                        if (actPolling && !actCalling) {
                            checkCallStatus(ctx, data);
                        }
                        break;

                    case "move_next_module":
                        launchBridgeActivity(ctx, data);
                        break;

                    case "processing_idcard":
                        // Only records the id card step in preferences; no screen is opened.
                        setSessionFlag(ctx);
                        break;

                    case "wifi_status":
                        // Wifi status notifications are ignored
                        break;

                    default:
                        // Any unrecognised state falls back to showing the payload's title and
                        // text.
                        showNotification(ctx, data);
                        break;

                }
            }
        } catch (Exception ex) {
            // Any exception during routing is only logged, with an empty tag, and the message is
            // not processed again.
            Log.e("", "Exception: " + Log.getStackTraceString(ex));
        }
    }

    /**
     * Shows the "title" and "txt" extras as a text notification; either may be absent, and what is
     * read is passed on unchanged.
     */
    private void showNotification(Context ctx, Bundle data) {

        String title = data.getString("title");
        String txt   = data.getString("txt");

        Log.i(TAG, "Se lanza msg txt [" + title +" ][ "+ txt + " ]");

        IntegrationSingletonHolder
                .getInstance()
                .getApplicationContext()
                .launchTextNotif(ctx, title, txt);

    }

    private void setSessionFlag(Context ctx) {
        OnboardingPreferences.getInstance(ctx).setIdCardProcessStatus(true);
    }



    private void checkCallStatus(final Context context, Bundle notification) {

        // The flag is set before the asynchronous request so a repeated message in between is
        // ignored.
        if (!requesting) {
            requesting = true;

            OnboardingApi.getInstance(context.getApplicationContext()).getCallStatus2(context, new OnboardingApi.CallStatusListener() {

                @Override
                public void onCallStatus(CallState response) {
                    Logger2.debug("onGetCallStatusSuccess", "" + response.isCalling());
                    Logger2.debug("onGetCallStatusSuccess", "" + response.getVideoCallSession());
                    Logger2.debug("onGetCallStatusSuccess", "" + response.getOpenTokToken());
                    Logger2.debug("onGetCallStatusSuccess", "" + response.getFirstName());
                    Logger2.debug("onGetCallStatusSuccess", "" + response.getSurname());
                    // On an active call, session, token, key and names are written under fixed
                    // keys in the default shared preferences before the call screen opens; commit
                    // writes synchronously, so the values are stored before startActivity runs.
                    if (response.isCalling()) {
                        Intent i = new Intent(context, VideoChatHangActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                        // non-Activity context such as a service.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                        SharedPreferences.Editor spe = sp.edit();
                        spe.putString("SESSIONID", response.getVideoCallSession());
                        spe.putString("TOKENID", response.getOpenTokToken());
                        spe.putString("APIKEY", response.getVideoCallKey());
                        spe.putString("NAMEKEY", response.getFirstName());
                        spe.putString("SURNAMEKEY", response.getSurname());

                        spe.commit();
                        context.startActivity(i);
                        requesting = false;

                        return;
                    }
                    // With no active call, or on error below, the next-module check decides the
                    // route and clears the flag.
                    checkBridgeStatus(context);
                }

                @Override
                public void onCallStatusError() {
                    checkBridgeStatus(context);
                }
            });


        }
    }


    private void checkBridgeStatus(final Context context) {
        OnboardingApi.getInstance(context.getApplicationContext()).getNextModule(context, new OnboardingApi.NextModuleListener() {

            @Override
            public void onNextModule(OnboardingResponse response) {

                // Opens the bridge screen for any next module id other than 6; with 6 nothing
                // opens and only the flag is cleared.
                if (response.getNextModule().getId() != 6) {
                    Intent i = new Intent(context, BridgeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // CLEAR_TOP removes activities above an existing bridge instance instead of
                    // stacking another copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                    requesting = false;

                    return;
                }
                requesting = false;

            }

            @Override
            public void onNextModuleError(ErrorResponse.ErrorDetail error) {
                requesting = false;

            }
        });
    }

    /**
     * Unlike checkBridgeStatus, opens the bridge screen on any successful response, never touches
     * requesting, and ignores errors.
     */
    private void launchBridgeActivity(final Context context, Bundle notification) {
        OnboardingApi.getInstance(context.getApplicationContext()).getNextModule(context, new OnboardingApi.NextModuleListener() {

            @Override
            public void onNextModule(OnboardingResponse response) {

                Intent i = new Intent(context, BridgeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            }

            @Override
            public void onNextModuleError(ErrorResponse.ErrorDetail error) {

            }
        });
    }
}
