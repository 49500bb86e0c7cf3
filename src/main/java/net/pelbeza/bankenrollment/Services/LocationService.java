package net.pelbeza.bankenrollment.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;

import app.analytics2.OnboardingPreferences;

import app.util.Logger2;

/**
 * Started service that registers for network and GPS location updates and removes them when
 * destroyed.
 */
public class LocationService extends Service {

    public LocationService() {
    }

    public LocationUpdateListener listener;
    public LocationManager locationManager;
    public OnboardingPreferences sessionState;

    public OnboardingApi onboardingManager;

    public Location lastLocation = null;


    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }


    // Metodo que se ejecuta al iniciar servicio
    @Override
    public void onCreate() {
        super.onCreate();
        onboardingManager = OnboardingApi.getInstance(getApplicationContext());
        sessionState = OnboardingPreferences.getInstance(getApplicationContext());
    }

    int counter = 0;

    /**
     * Runs on every start of the service and creates a fresh listener each time.
     */
    @Override
    public void onStart(Intent intent, int startid) {


        //Inicializando el manager para localizacioens.
        locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The same listener receives both network and GPS updates, so the single removeUpdates in
        // onDestroy covers both providers. A minimum distance of 0 means movement never holds back
        // an update.
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        listener = new LocationUpdateListener();


        //Llamando al manager para que inicie la busqueda de coordenadas
        //Se le pasa un tiempo minimo de espera, en este caso 14 segundos
        //El criterio es de la red la cual esta mezclado (GPS)
        // android.permission.ACCESS_COARSE_LOCATION
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 14000L,
                0, listener);

        //Si en dado caso se pierde la cobertura de la red, se busca a traves de niveles mas altos.
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 14000L,
                0, listener);

    }


    // Metodo que se ejecuta al detener el servicio
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.verbose("STOP_SERVICE", "DONE");
        // locationManager and listener are only set in onStart, so this relies on onStart having
        // run first.
        locationManager.removeUpdates(listener);
    }

    public class LocationUpdateListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger2.info("onProviderDisabled", "Gps Disabled");
        }

        @Override
        public void onProviderEnabled(String provider) {

            Logger2.info("onProviderDisabled", "Gps Enabled");


        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {


        }

    }

}
