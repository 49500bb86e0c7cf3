/*
 * Contract that the host app implements for the mailbox module, covering correspondence data, the
 * unread counter, notification settings and wizard, chat, upload URLs, and the signature inbox.
 */
package com.zenrivan;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import alerts2.AlertSettings;
import app.documents.ChatItem;
import app.documents.CorrespondenceData;

import java.util.List;
import java.util.Locale;

public interface BuzonIntegrationInterface {

    //MENSAJES
    @Deprecated
    CorrespondenceData getEcorrespondencia();

    @Deprecated
    void setEcorrespondencia(CorrespondenceData correspondenciaData);

    @Deprecated
    Locale localeFormat() throws Throwable;

    void setContadorBuzonSinLeer(int mensajesSinLeer);

    //CONFIGURACIÓN NOTIFICACIONES
    @Deprecated
    AlertSettings getConfiguracionNotificaciones();

    @Deprecated
    void setConfiguracionNotificaciones(AlertSettings configuracionNotificaciones);

    void runWizzardNotificaciones(Context context, String clientId);

    boolean isChatSupported();

    void abrirChat(String sourceScreen);

    List<ChatItem> getChatsPendientes();

    /**
     * A boxed Boolean, so a caller that unboxes it must allow for null.
     */
    Boolean isNotificationConfigAvailable();

    String getEmpresasIdClienteContrato();

    void forceCheckoutEvent(Uri uri, Activity activity);

    String getUploadURL(String mSource);

    String getMultiPartURL(String mSource);

    //Firmas
    void launchSignatureInbox(Context mContext);

    /**
     * Also boxed; unboxing a null count would throw.
     */
    Integer pendingSignatures();

    boolean supportSignatureDocumentation();

    boolean supportSigntaureInbox();

}
