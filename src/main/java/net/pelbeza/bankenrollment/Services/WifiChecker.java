/*
 * Reports Wi-Fi connectivity to the onboarding backend on each broadcast it receives, once a user
 * id is known. It reads the current Wi-Fi network state, sends true or false through
 * sendWifiState2, and uses the requesting flag to allow one report in flight at a time; both
 * callbacks clear the flag.
 */
package net.pelbeza.bankenrollment.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;

import app.util.Logger2;

public class WifiChecker extends BroadcastReceiver {
    /**
     * A broadcast that arrives while a report is in flight is dropped, not queued, so that change
     * goes unreported.
     */
    boolean requesting = false;
    @Override
    public void onReceive(Context context, Intent intent) {


        OnboardingApi onboardingManager = OnboardingApi.getInstance(context.getApplicationContext());

        // Without a user id nothing is reported.
        if(onboardingManager.getUserId() == null || TextUtils.isEmpty(onboardingManager.getUserId()))
            return;

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is examined; being connected over another network type is
        // reported as false.
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Connecting counts as connected, and missing Wi-Fi info counts as disconnected.
        boolean isConnected = wifiNetwork != null && wifiNetwork.isConnectedOrConnecting();

        if(isConnected)
        {
            Logger2.info("NET", "connected" + isConnected);
            if(!requesting) {
                requesting = true;
                Logger2.info("NET", "isRequesting");
                onboardingManager.sendWifiState2(context, true, new OnboardingApi.ResponseListener() {


                    @Override
                    public void onSuccess(OnboardingResponse response) {

                        requesting = false;
                    }

                    @Override
                    public void onError(ErrorResponse.ErrorDetail error) {

                        requesting = false;
                    }

                });
            }

        }
        else
        {
            Logger2.info("NET", "not connected" + isConnected);
            if(!requesting) {
                requesting = true;
                Logger2.info("NET", "isRequesting");
                // Same flow as the connected branch, reporting false.
                onboardingManager.sendWifiState2(context, false, new OnboardingApi.ResponseListener() {


                    @Override
                    public void onSuccess(OnboardingResponse response) {

                        requesting = false;
                    }

                    @Override
                    public void onError(ErrorResponse.ErrorDetail error) {

                        requesting = false;
                    }

                });
            }


        }

    }

}
