/*
 * Polls once a minute for an incoming video call while onboarding polling is active and no call is
 * in progress. A Handler reschedules pollTask after every check. A found call stores its
 * credentials, opens the call screen and stops the service. Otherwise the next-module query either
 * opens the bridge screen and stops, stops on error, or, for module 6, lets polling continue. The
 * requesting flag keeps a tick from starting a request while the previous one is unresolved.
 */
package net.pelbeza.bankenrollment.Services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.BridgeActivity;
import net.pelbeza.bankenrollment.UI.AutomatedEnrollment.VideoChatHangActivity;

import app.analytics2.OnboardingPreferences;

import app.enrollment.api.CallState;
import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import app.util.NotificationHelper;

import resources.R;

public class VideoCallService extends Service {

    /**
     * Bound to the thread that runs onCreate, so every pollTask run happens on that thread.
     */
    private Handler handler;
    /**
     * 60 * 1000 = 60000 ms between the end of one tick and the next.
     */
    private int intervalMillis = 60*1000; // 60 segundos.
    private boolean requesting = false;

    public VideoCallService() { }



    // Metodo que se ejecuta al iniciar servicio
    @Override
    public void onCreate() {
        handler = new Handler();
        requesting = false;
        // Started in onCreate, which runs once per service instance, so further start commands add
        // no parallel polling loops.
        startPolling();
    }

    @Override
    public void onStart(Intent intent,int startId) {

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy() {
        stopPolling();

        this.stopSelf();
        super.onDestroy();
    }

    /**
     * The finally block reschedules even if the check throws, so the loop ends only through
     * removeCallbacks in stopPolling.
     */
    Runnable pollTask = new Runnable() {

        @Override
        public void run() {


            try
            {
                checkIncomingCall();
            }
            finally
            {
                //also call the same runnable to call it at regular interval
                handler.postDelayed(pollTask, intervalMillis);
            }
        }
    };

    void startPolling()
    {
        // The first check runs immediately on the calling thread; later ones follow every 60 s.
        pollTask.run();
    }

    void stopPolling()
    {
        handler.removeCallbacks(pollTask);
    }


    private void checkIncomingCall() {

        // A tick that fails any condition does nothing, but the loop keeps running and checks
        // again a minute later.
        if(!requesting && OnboardingPreferences.getInstance(this).isActivePolling() && !OnboardingPreferences.getInstance(this).isActiveCalling()) {

            requesting = true;
            OnboardingApi.getInstance(getApplicationContext()).getCallStatus2(VideoCallService.this, new OnboardingApi.CallStatusListener() {

                @Override
                public void onCallStatus(CallState response) {
                    if (response.isCalling()) {

                        Intent i = new Intent(VideoCallService.this, VideoChatHangActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext());
                        SharedPreferences.Editor spe = sp.edit();
                        spe.putString("SESSIONID", response.getVideoCallSession());
                        spe.putString("TOKENID", response.getOpenTokToken());
                        spe.putString("APIKEY", response.getVideoCallKey());
                        spe.putString("NAMEKEY", response.getFirstName());
                        spe.putString("SURNAMEKEY", response.getSurname());

                        // commit is synchronous, so the call credentials are stored before the
                        // activity is started.
                        spe.commit();
                        startActivity(i);
                        // Once the call screen is open, the loop and the service both end.
                        stopPolling();
                        stopSelf();
                        NotificationHelper.showAutoCancelNotification(VideoCallService.this, getResources().getString(R.string.automated_enrollment_videochat_notification_title), getResources().getString(R.string.automated_enrollment_videochat_notification_textfailed));
                        requesting = false;

                        return;
                    } else {

                        routeToBridge();
                    }
                }

                @Override
                public void onCallStatusError() {
                    routeToBridge();

                }
            });



        }

    }

    private void routeToBridge() {
        OnboardingApi.getInstance(getApplicationContext()).getNextModule(VideoCallService.this, new OnboardingApi.NextModuleListener() {

            @Override
            public void onNextModule(OnboardingResponse response) {

                // With next module 6 polling continues and only the flag is cleared.
                if (response.getNextModule().getId() != 6) {

                    Intent i = new Intent(VideoCallService.this, BridgeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(i);
                    stopPolling();
                    stopSelf();
                    requesting = false;
                }
                requesting = false;

            }

            @Override
            public void onNextModuleError(ErrorResponse.ErrorDetail error) {
                // A next-module error ends polling and the service, while a call-status error
                // still goes on to this next-module query.
                requesting = false;
                stopPolling();
                stopSelf();

            }
        });
    }
}
