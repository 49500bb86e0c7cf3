/*
 * Host-app callbacks the onboarding flow relies on: a notification id, leaving to the home screen,
 * showing a text notification, a string key-value store with an optional default, and registering
 * a view event by name.
 */
package com.braroto.onboarding;

import android.content.Context;

/**
 * IntegrationSingletonHolder forwards to these methods only after checking that an implementation
 * has been set.
 */
public interface IntegrationInterface {

    public String getNotificationId();

    public void exitToDesktop(Context activity);

    public void launchTextNotif (Context activity,String Tipo, String Mensaje);

    public void storeKey(String key,String value);

    public String getStoredValue(String key);
    public String getStoredValue(String key,String defaultValue);

    public void removeKey(String key);

    //Accede al emisor de eventos para registrar vistas
    public void registarEventoFlurry(String nombreVista);

}
