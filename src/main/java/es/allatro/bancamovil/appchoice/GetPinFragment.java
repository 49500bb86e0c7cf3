/*
 * Collects a PIN through the embedded PinFragment keyboard and forwards the completed PIN to the
 * host listener. While the page is started it watches connectivity: a broadcast receiver
 * registered in onStart and removed in onStop feeds updateConnectivity. That method sets the input
 * state on every update and reports only changes between connected and disconnected. The PIN
 * length is read from a stored preference in onStart and pushed to the keyboard in onResume, so
 * the preference is applied on each start and resume.
 */
package es.allatro.bancamovil.appchoice;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.view.screen.widget.PinFragment;

/**
 * Clase genérica para mostrar el teclado.
 */

public class GetPinFragment extends GenericContentFragment implements PinFragment.PinCompleteListener {

    private static String tag = "ToxoGetPinFragment";

    private IntentFilter connectivityFilter;
    private BroadcastReceiver connectivityReceiver;
    /**
     * This starts as true, so if the first check in onStart finds no network it reports
     * onConnectionLost, while a first check that finds a network reports nothing.
     */
    private boolean connected = true;
    /**
     * This default applies when the PIN_LENGTH preference is absent or not a number.
     */
    private int pinLength = 4;

    public static GetPinFragment newInstance() {
        GetPinFragment fragment = new GetPinFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The current state is read before the receiver is registered, so the host gets a value
        // even if no broadcast ever arrives.
        this.updateConnectivity(this.isNetworkConnected());
        // A new filter and receiver are built on every start; onStop unregisters the one built by
        // the latest start.
        this.registerConnectivityReceiver();
        this.getActivity().registerReceiver(this.connectivityReceiver, connectivityFilter);

        final String pinLength = App.getPreferences().getForm("PIN_LENGTH");
        if (pinLength != null) {
            try {
                // A non-numeric value such as "abc" throws, is caught, and leaves the previous
                // length unchanged (4 on the first start).
                this.pinLength = Integer.parseInt(pinLength);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final PinFragment pinFragment = (PinFragment) getChildFragmentManager()
                .findFragmentById(R.id.pinKeyboard);

        if (pinFragment != null) {
            // This ties keyboard completion back to this page and applies the length read in
            // onStart.
            pinFragment.setListener(this);
            pinFragment.setPinLength(this.pinLength);
        }

        // When the UI is driven by the platform's monkey test tool, the PIN "1111" is submitted
        // automatically on every resume.
        if (ActivityManager.isUserAMonkey()) {
            this.onPinComplete("1111");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.getActivity().unregisterReceiver(this.connectivityReceiver);
    }


    @Override
    public void clearPin() {
        final PinFragment pinFragment = (PinFragment) getChildFragmentManager()
                .findFragmentById(R.id.pinKeyboard);
        // This expects the keyboard child to be present.
        pinFragment.clearPin();
    }

    @Override
    public void setInputEnabled(boolean enabled) {

        final PinFragment pinFragment = (PinFragment) getChildFragmentManager()
                .findFragmentById(R.id.pinKeyboard);

        // The call is ignored when the keyboard child is missing or not yet added.
        if (pinFragment != null && pinFragment.isAdded()) {
            pinFragment.setContainerEnabled(enabled);
        }
    }



    private void registerConnectivityReceiver() {
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        connectivityReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        updateConnectivity(hasConnection(context));
                    }

                    @SuppressWarnings("deprecation")
                    private boolean hasConnection(Context context) {
                        // confirma que hay una red disponible
                        final ConnectivityManager
                                connectivityManager =
                                (ConnectivityManager)
                                        context.getSystemService(Context.CONNECTIVITY_SERVICE);

                        // The device counts as online when any network of type WIFI or MOBILE
                        // reports connected; all other network types are ignored.
                        NetworkInfo[] infoArray = connectivityManager.getAllNetworkInfo();
                        boolean isWiFi = false;
                        boolean isMobile = false;
                        for (NetworkInfo info : infoArray) {
                            if (info.getTypeName().equalsIgnoreCase("WIFI"))
                                if (info.isConnected()) isWiFi = true;
                            if (info.getTypeName().equalsIgnoreCase("MOBILE"))
                                if (info.isConnected()) isMobile = true;
                        }

                        return isWiFi || isMobile;
                    }
                };
    }

    private void updateConnectivity(final boolean connected) {
        // The input state follows every update, even a repeated value, while the host callbacks
        // fire only on a change. For example, starting connected, the updates false, false, true
        // give one onConnectionLost and then one onConnectionRestored.
        listener.setInputEnabled(connected);

        if (this.connected != connected) {
            if (connected) {
                listener.onConnectionRestored();
            } else {
                listener.onConnectionLost();
            }
        }

        this.connected = connected;
    }

    private boolean isNetworkConnected() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // When there is no active network this returns null, which counts as disconnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null) && networkInfo.isConnected();
    }

    // PinCompleteListener

    @Override
    public void onPinComplete(String pin) {
        this.listener.onPinEntered(pin);
    }

    @Override
    public int getLayoutId() {
        return R.layout.toxo_app_choice_pin;
    }
}
