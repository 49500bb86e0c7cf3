/*
 * Callback contract the host app supplies to this module. It exposes context, version, locale,
 * release status, the identifier field kind and activity timestamps. It also covers event
 * registration and a form store keyed by id, with delete-one, delete-all and
 * delete-all-but-resources operations.
 */
package com.braroto.abancanetwork.utils;

import android.content.Context;

import java.util.Hashtable;

public interface NetworkIntegrationInterface {
    public Context getContext();

    public String getAppVersion();

    public String getAppLocale();

    /**
     * AppLog suppresses all output whenever this returns true.
     */
    public boolean isRelease();

    public IdFieldType getIDFieldName();

    public void setLastActivityTime(long when);

    public void registrarEventoFlurry(String key, Hashtable<String, String> parametros);

    public void persistenceStoreForm(String acId, String data);

    public void persistenceDeleteForm(String acId);

    public void persistenceDeleteAllButResources();

    public void persistenceDeleteAll();

    public String persistenceGetForm(String acId);
}
