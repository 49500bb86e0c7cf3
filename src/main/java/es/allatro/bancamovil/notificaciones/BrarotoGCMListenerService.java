/*
 * Receives Firebase Cloud Messaging data messages and new registration tokens. onMessageReceived
 * copies the payload into a BankMessage, and open-banking messages go straight to GcmRouteAction.
 * Other messages pass a chain of filters before a notification that opens NotificationActivity is
 * posted: an NLICENCIA preference must exist, the message must not be expired, token types need a
 * PIN_TOKEN, the preautorizado reset type is handled by PreautorizadoAction, and chat messages may
 * be absorbed. On API 26 and later the notification channel is created on first use. storeToken
 * saves the registration token with a fixed app id in the app preferences.
 */
package es.allatro.bancamovil.notificaciones;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.network.Notifier;

import com.elroro.screen.activity.NotificationActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.model.BankMessage;

import app.log.DebugLog;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.ActivaMovil;
import es.allatro.bancamovil.App;

import app.controller.SessionController;

import app.chat.ChatHelper;

import app.persistence.PersistenceManager;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import app.navigation.PreautorizadoAction;

import app.onboarding.GcmRouteAction;

/**
 * Handles Google Cloud Messages.
 */

public class BrarotoGCMListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {

        String from = message.getFrom();

        Map<String, String> data = message.getData();

        // Each get returns null for a key the payload lacks; only the logging below checks for
        // null before use.
        String title = (String) data.get("title");
        String txt = (String) data.get("txt");
        String token = (String) data.get("token");
        String type = (String) data.get("type");
        String url = (String) data.get("url");
        String tmstmp = (String) data.get("tmstmp");
        String ttl = (String) data.get("ttl");
        String txtAccion = (String) data.get("txt_accion");
        String urlImpacto1 = (String) data.get("url_impacto1");
        String urlImpacto2 = (String) data.get("url_impacto2");
        String urlImpacto3 = (String) data.get("url_impacto3");
        String tarjeta = (String) data.get("tarjeta");
        String claveMovimiento = (String) data.get("clave_movimiento");
        String iconURL = (String) data.get("url_icono");
        String lottieURL = (String) data.get("url_lottie");
        String lottieLoop = (String) data.get("loop_lottie");
        String msgIndexId = (String) data.get("msg_index_id");

        String accionChat = (String) data.get("accion");
        String jidCola = (String) data.get("jid_cola");
        String textoPantallaES = (String) data.get("texto_pantalla_es");
        String textoPantallaGL = (String) data.get("texto_pantalla_gl");
        String textoPantallaEN = (String) data.get("texto_pantalla_en");
        String textoPantallaPT = (String) data.get("texto_pantalla_pt");

        DebugLog.info("BrarotoGCMListenerService", "Mensaje recibido ");

        if (type != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "type: " + type);
        }
        if (txt != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "txt: " + txt);
        }
        if (title != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "title: " + title);
        }
        if (token != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "token recibido");
        }
        if (url != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "url: " + url);
        }
        if (tmstmp != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "tmstmp: " + tmstmp);
        }
        if (ttl != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "ttl: " + ttl);
        }
        if (tarjeta != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "tarjeta: " + tarjeta);
        }
        if (claveMovimiento != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "clave_movimiento: " + claveMovimiento);
        }
        if (txtAccion != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "txt_accion: " + txtAccion);
        }
        if (urlImpacto1 != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "url_impacto1: " + urlImpacto1);
            // url_impacto1 is the only field that triggers an action beyond logging.
            // Notifier.notifyUrl runs as soon as the field is present, before every filter below,
            // so it happens even for messages that are later dropped or expired.
            Notifier.notifyUrl(this, urlImpacto1);
        }
        if (urlImpacto2 != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "url_impacto2: " + urlImpacto2);
        }
        if (urlImpacto3 != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "url_impacto3: " + urlImpacto3);
        }

        if (iconURL != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "iconUrl: " + iconURL );
        }

        if (lottieURL != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "lottieUrl: " + lottieURL );
        }

        if (lottieLoop != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "lottieLoop: " + lottieLoop );
        }

        if (textoPantallaES != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "textoPantallaES: " + textoPantallaES );
        }

        if (textoPantallaGL != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "textoPantallaGL: " + textoPantallaGL );
        }

        if (textoPantallaEN != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "textoPantallaEN: " + textoPantallaEN );
        }

        if (textoPantallaPT != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "textoPantallaPT: " + textoPantallaPT );
        }

        if (accionChat != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "accionChat: " + accionChat);
        }

        if (jidCola != null) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "jidCola: " + jidCola);
        }

        BankMessage bankMessage = new BankMessage(type, title, txt, url, token, tmstmp, ttl, msgIndexId);
        // Payload fields go into setters whose names do not match the keys (tarjeta into
        // setCancelUrl, for example), so follow these exact pairings when tracing where a field
        // ends up.
        bankMessage.setCancelUrl(tarjeta);
        bankMessage.setProduct(claveMovimiento);
        bankMessage.setReference(urlImpacto1);
        bankMessage.setAmount(urlImpacto2);
        bankMessage.setMessage(urlImpacto3);
        bankMessage.setContract(txtAccion);
        bankMessage.setState(iconURL);
        bankMessage.setCode(lottieURL);
        // Only the text "true", in any letter case, sets the flag; null or any other text gives
        // false.
        bankMessage.setValid("true".equalsIgnoreCase(lottieLoop));
        bankMessage.setSubtitle(textoPantallaES);
        bankMessage.setLabel(textoPantallaGL);
        bankMessage.setFooter(textoPantallaEN);
        bankMessage.setHeader(textoPantallaPT);

        // textoPantallaES is stored twice, through setSubtitle and setNote.
        bankMessage.setNote(textoPantallaES);

        // Open-banking messages skip every check below, including the NLICENCIA and expiry checks;
        // their payload is logged key by key and then routed.
        if (bankMessage.isOpenBanking()) {
            DebugLog.debugWithTag("BrarotoGCMListenerService", "OnBoarding Notification");
            Set<String> keys = data.keySet();
            for (Object keyObj : keys) {
                String key = (String) keyObj;
                DebugLog.debugWithTag("BrarotoGCMListenerService",key + ": " + data.get(key));
            }

            new GcmRouteAction(this, from, data).dispatch();
        } else {
            PersistenceManager pm = App.getPreferences();

            // Without an NLICENCIA preference, a message that is not open banking is dropped
            // silently.
            if (pm.getForm("NLICENCIA") == null) {
                return;
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String canal = getResources().getString(R.string.firebase_channel_id);

                // The channel is created only once. Later messages find and reuse it, and Android
                // keeps an existing channel's settings, so edits to createChannel do not reach
                // devices that already have the channel.
                if (notificationManager.getNotificationChannel(canal) == null) {
                    notificationManager.createNotificationChannel(createChannel(canal));
                }
            }

            String channel = bankMessage.getChannel();
            long timestamp = System.currentTimeMillis();
            // The message time defaults to now in seconds and is replaced by getCallbackUrl when
            // that parses as a long. The TTL defaults to Long.MAX_VALUE, which the expiry step
            // below treats as never expiring.
            long messageTimestamp = new Date().getTime() / 1000;
            try {
                messageTimestamp = Long.parseLong(bankMessage.getCallbackUrl());
            } catch (Exception ex) {
                // No lo consideramos
            }

            long messageTTL = Long.MAX_VALUE;
            try {
                messageTTL = Long.parseLong(bankMessage.getErrorUrl());
            } catch (Exception ex) {
                // No lo consideramos
            }

            // Sin ttl el mensaje no caduca
            long expirationTTL = messageTTL == Long.MAX_VALUE ? Long.MAX_VALUE : (messageTimestamp + messageTTL) * 1000;

            // Example: a message time of 1000 seconds with a TTL of 60 gives an expiry of 1060000
            // ms, and the message passes only while currentTimeMillis is below that.
            DebugLog.debugWithTag("BrarotoGCMListenerService", " timestamp >> " + timestamp);
            DebugLog.debugWithTag("BrarotoGCMListenerService", " expiration >> " + expirationTTL);

            if (timestamp < expirationTTL) {
                // Si es un mensaje tipo token y no hay pin de token definido lo ignoramos
                if ((bankMessage.getType().equals("urn:bm:token") || bankMessage.getType().equals("urn:bm:token:v2")) && pm.getForm("PIN_TOKEN") == null) {
                    return;
                }
            } else {
                // El mensaje está caducado y yo lo descartamos
                return;
            }

            // Si es un mensaje de preautorizado no se notifica
            if (bankMessage.getType().equalsIgnoreCase("urn:bm:silent:reset:prestamo_preautorizado")) {
                // The action gets a null second argument, and expand runs before showAdvertising.
                PreautorizadoAction action = new PreautorizadoAction(this, null);
                action.expand();
                action.showAdvertising();
                return;
            }

            if (handleChatNotification(bankMessage, accionChat, jidCola)) {
                // Notificación ya gestionada por el chat
                return;
            }

            // getChannel gives the title and getSessionId the body; the ticker uses the same
            // getChannel value read earlier into channel.
            String notificationTitle = bankMessage.getChannel();
            String notificationMessage = bankMessage.getSessionId();

            NotificationCompat.Builder b = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icono_notificacion)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationMessage)
                    .setTicker(channel)
                    .setAutoCancel(true)
                    .setDefaults(-1)
                    .setWhen(timestamp);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(notificationMessage);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String canal = getResources().getString(R.string.firebase_channel_id);
                b.setChannelId(canal);
            }

            b.setStyle(bigTextStyle);

            Bundle bundle = new Bundle();

            bundle.putSerializable("notification", bankMessage);

            Intent i = new Intent(this, NotificationActivity.class);
            i.putExtras(bundle);
            // PendingIntent matching ignores extras but compares the action. A unique action
            // therefore keeps the system from reusing an earlier PendingIntent that holds an older
            // BankMessage.
            i.setAction("notification" + System.currentTimeMillis());

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);

            b.setContentIntent(pendingIntent);

            // The types here include urn:bm:token:direct, so it also shares id 1. Other types use
            // getCallbackUrl as the id when it parses and fall back to the current milliseconds.
            // notify takes an int, so only the low 32 bits of the long count.
            long notificationId = 1L;
            // Las notificaciones de token comparten id y se sustituyen entre sí
            if (!(bankMessage.getType().equals("urn:bm:token") || bankMessage.getType().equals("urn:bm:token:direct") || bankMessage.getType().equals("urn:bm:token:v2"))) {
                notificationId = new Date().getTime();
                try {
                    notificationId = Long.parseLong(bankMessage.getCallbackUrl());
                } catch (Exception ex) {
                    // No lo consideramos
                }
            }

            try {
                notificationManager.notify((int) notificationId, b.build());
            } catch (Exception ex) {
                DebugLog.warnWithTrace("BrarotoGCMListenerService", "Error notificando ", ex);
                // The failure is logged with its trace and then rethrown to the caller of
                // onMessageReceived.
                throw ex;
            }
        }
    }

    /**
     * Called only on API 26 and later, and only when no channel with this id exists. Importance,
     * lights, vibration and badge are fixed here at creation time.
     */
    private NotificationChannel createChannel(String canal) {
        String nombre = getResources().getString(R.string.firebase_channel_name);

        NotificationChannel channel = new NotificationChannel(canal, nombre, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Canal notificaciones Banca Movil");
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        channel.setShowBadge(false);

        return  channel;
    }

    /**
     * Returns true only for a urn:bm:chat message while the session reports pending and not ready,
     * and such a message never reaches the notification code. Within that case, only the "finish"
     * action does more: closeChatAndUpdateState runs, and if that chat is not visible, a toast
     * follows. Example: target "Q", channel "Chat" and session id "Ended" give "Q: Chat. Ended".
     */
    private boolean handleChatNotification(final BankMessage bankMessage, String accionChat, String jidCola) {
        boolean handled = false;

        if ("urn:bm:chat".equalsIgnoreCase(bankMessage.getType()) && SessionController.getInstance().getPending()) {
            if (!SessionController.getInstance().getReady()) {
                handled = true;
                if ("finish".equalsIgnoreCase(accionChat)) {
                    String target = ChatHelper.getDefaultInstance().closeChatAndUpdateState(jidCola);
                    if (!ChatHelper.getDefaultInstance().isChatVisible(jidCola)) {
                        final String tt = target;
                        // Firebase calls onMessageReceived off the main thread, so the toast is
                        // posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                String msgToast = bankMessage.getChannel() + ". " + bankMessage.getSessionId();
                                if (tt != null) {
                                    msgToast = tt + ": " + msgToast;
                                }
                                Toast.makeText(App.getAppContext(), msgToast, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        }
        return handled;
    }

    /**
     * The current time in milliseconds, cast to int, serves as the notification id, so separate
     * calls usually add separate notifications rather than replace one.
     */
    public static void showNotification(Context context, String title, String text) {
        long timeStamp = System.currentTimeMillis();
        NotificationCompat.Builder b = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icono_notificacion)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(title)
                .setAutoCancel(true)
                .setDefaults(-1)
                .setWhen(timeStamp);

        Intent i = new Intent(context, ActivaMovil.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);

        b.setContentIntent(pendingIntent);

        Notification not = b.build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int)timeStamp, not);

    }

    @Override
    public void onNewToken(String token) {
        // Firebase calls this whenever the registration token changes.
        storeToken(token);
    }

    public static void storeToken(String token) {
        PersistenceManager pm = App.getPreferences();

        // Each call overwrites both keys, and the app id is always the same fixed text.
        pm.storeForm("NOTIFICATION_TOKEN", token);
        pm.storeForm("NOTIFICATION_APP_ID", "ngb_bm_fcm");

        DebugLog.info("BrarotoGCMListenerService", "Grabado token " + token);
    }
}
