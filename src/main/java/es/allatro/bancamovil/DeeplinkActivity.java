/*
 * Routes deep links. A URI is accepted only when it is hierarchical and DeepLinkHandler.handle
 * returns true; otherwise the screen finishes. With a pending session, the link is queued through
 * runWhenReady unless a secure-payment token deeplink or a pending app link is flagged, in which
 * case the session is blocked and the exit action runs. Without a pending session, the session is
 * blocked and the launch screen is restarted.
 */
package es.allatro.bancamovil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.controller.SessionController;
import app.navigation.ExitAction;
import app.token.SecureTokenController;
import applinks.AppLinkState;
import deeplink.DeepLinkHandler;

public class DeeplinkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDeeplink();
    }

    private void handleDeeplink() {
        boolean valid = false;

        Intent intent = getIntent();

        if (intent != null) {
            String action = intent.getAction();
            Uri uri = intent.getData();
            // Opaque URIs such as mailto:x are rejected before they reach the handler.
            if (uri != null && uri.isHierarchical()) {
                valid = DeepLinkHandler.getInstance().handle(uri);
            }
        }

        if (valid) {
            SessionController sc = SessionController.attach(this);

            boolean isPendingSession = sc.getPending();

            if (isPendingSession) {
                // The link is queued only when both flags are false; either one set forces the
                // exit path.
                if (!SecureTokenController.getInstance().getDeeplinkTokenPagoSeguro() && !AppLinkState.getInstance().isPending()) {
                    DeepLinkHandler.getInstance().runWhenReady(this);
                    finish();
                } else {
                    sc.setBlocked(true);
                    new ExitAction(this).launch();
                }
            } else {
                sc.setBlocked(true);
                Intent intentNew = new Intent(this, ActivaMovil.class);
                intentNew.addCategory(Intent.CATEGORY_HOME);
                intentNew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentNew);
            }

        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent inside handleDeeplink.
        setIntent(intent);
        handleDeeplink();
    }
}
