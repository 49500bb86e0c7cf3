package mailmenu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import app.chat.ChatHelper;
import app.di2.SessionState;
import app.log.DebugLog;
import app.model.BankMessage;
import app.session.SessionCache;
import app.controller.SessionController;
import buzon.subida.ECorrespondenciaAction;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;

/**
 * En esta clase de ayuda se han centralizado las funciones del action
 * bar y del icono del correo
 */
public class ActionBarMailHelper {

    public static String TAG = "ActionBarMailHelper";

    private Activity activity;
    private ChatHelper.ChatHelperInfoInterface messageCounter;

    private LinearLayout notifButton;
    private TextView notifCountView;

    private MenuItem.OnMenuItemClickListener catalogClickListener;
    private MenuItem catalogItem;

    /**
     * messageCounter is read on every updateMailBadge call, so it must not be null by then.
     */
    public ActionBarMailHelper(Activity activity, MenuItem.OnMenuItemClickListener catalogClickListener, ChatHelper.ChatHelperInfoInterface messageCounter) {
        this.activity = activity;
        this.catalogClickListener = catalogClickListener;
        this.messageCounter = messageCounter;
    }

    /**
     * Must run before enableNotifications, hideCatalogItem or showCatalogItem, which use the views
     * and item found here. The menu must contain menu_correo, whose action view becomes the inbox
     * button layout.
     */
    public void setupMenu(Menu menu) {
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.toxo_alternate_home, menu);
        MenuItem correoItem = menu.findItem(R.id.menu_correo);
        MenuItemCompat.setActionView(correoItem, R.layout.toxo_boton_bandeja_entrada);
        LinearLayout btn_correos = (LinearLayout) MenuItemCompat.getActionView(correoItem);
        notifButton = (LinearLayout) btn_correos.findViewById(R.id.btnNotificaciones);
        notifCountView = (TextView) btn_correos.findViewById(R.id.txtNotifCount);
        notifButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled after one tap so repeated taps do not start the
                // mailbox action twice; only enableNotifications turns it back on.
                notifButton.setClickable(false);
                AnalyticsHelper.logEvent("AccMenuBuzon");
                new ECorrespondenciaAction(activity).execute();
            }
        });

        catalogItem = menu.findItem(R.id.menuCatalogo);
        if (catalogItem != null) {
            // The catalog entry is shown, and its listener attached, only while the session is
            // loaded.
            boolean isSessionLoaded = SessionController.getInstance().getLoaded();
            catalogItem.setVisible(isSessionLoaded);
            if (isSessionLoaded && catalogClickListener != null) {
                catalogItem.setOnMenuItemClickListener(catalogClickListener);
            }
        }
    }

    public void enableNotifications() {
        notifButton.setClickable(true);
    }

    /**
     * Fails if setupMenu has not run or the menu had no menuCatalogo item; the same applies to
     * showCatalogItem.
     */
    public void hideCatalogItem() {
        catalogItem.setVisible(false);
    }

    public void showCatalogItem() {
        catalogItem.setVisible(true);
    }

    public void updateMailBadge() {
        // Read on the calling thread, then painted on the UI thread; a cache value of 2 plus 3
        // pending chat messages paints 5.
        int count = SessionCache.getInstance().getSelectedIndex() + messageCounter.getPendingChatMessages();
        DebugLog.debugWithTag(TAG, "Pintar el numero [ " + count + " ] sobre el icono del correo");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notifCountView != null) {
                    notifCountView.setText("" + count);
                    // A zero or negative count hides the badge with INVISIBLE, so the icon layout
                    // keeps its size.
                    if (count > 0) notifCountView.setVisibility(View.VISIBLE);
                    else notifCountView.setVisibility(View.INVISIBLE);
                }
                // Si hay un aviso pendiente del buzon, se abre la bandeja de entrada
                if(SessionState.getInstance().isEnabled()){

                    BankMessage bankMessage= SessionState.getInstance().getCallback();

                    if(bankMessage != null && (bankMessage.getType().equals("urn:bm:mailbox") || bankMessage.getType().equals("urn:bm:message"))) {
                        // Flag and callback are cleared before launching so a later badge update
                        // does not open the inbox a second time.
                        SessionState.getInstance().setEnabled(false);
                        SessionState.getInstance().setCallback(null);
                        new ECorrespondenciaAction(activity).execute();
                    }
                }
            }
        });
    }
}
