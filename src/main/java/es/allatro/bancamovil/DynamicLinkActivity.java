package es.allatro.bancamovil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.controller.SessionController;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import deeplink.DeepLinkHandler;

public class DynamicLinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        resolveDynamicLink();

    }

    private void resolveDynamicLink() {

        // Resolution is asynchronous, and both listeners are tied to this activity, so they are
        // dropped if it stops before the result arrives.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent().getData())

                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {

                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        boolean valid = false;

                        // Null link data leaves valid false, which ends in finish.
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            String path = extractActionPath(deepLink.getPath());
                            Uri uri = Uri.parse("examplebank://" + path);
                            valid = DeepLinkHandler.getInstance().handle(uri);
                        }

                        SessionController sc = SessionController.attach(DynamicLinkActivity.this);

                        if (valid) {

                            boolean isPendingSession = sc.getPending();

                            // Unlike DeeplinkActivity, no token or app-link flag is checked here
                            // before the link is queued.
                            if (isPendingSession) {
                                DeepLinkHandler.getInstance().runWhenReady(DynamicLinkActivity.this);
                                finish();
                            } else {
                                sc.setBlocked(true);
                                Intent intentNew = new Intent(DynamicLinkActivity.this, ActivaMovil.class);
                                intentNew.addCategory(Intent.CATEGORY_HOME);
                                intentNew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentNew);
                            }

                        } else {
                            finish();
                        }

                    }

                })

                .addOnFailureListener(this, new OnFailureListener() {

                    @Override
                    public void onFailure(Exception e) {
                        Log.w("DYNAMICLINKACTIVITY", "getDynamicLink:onFailure", e);
                    }

                });

    }

    /**
     * Returns every segment after the first "action" segment, matched ignoring case, each followed
     * by a slash. For "/promo/action/transfer/new", the split gives "", "promo", "action",
     * "transfer" and "new", pos becomes 2, and the result is "transfer/new/". When "action" is
     * missing or is the last segment, the result is empty.
     */
    private String extractActionPath(String path) {

        String result = "";

        String[] pathArray = path.split("/");

        if (pathArray != null && pathArray.length > 0) {

            int pos = -1;

            // The loop stops at the first match, because pos is then no longer negative.
            for (int i = 0; i < pathArray.length && pos < 0; i++) {

                String segment = pathArray[i];

                if ("action".equalsIgnoreCase(segment)) {

                    pos = i;

                }

            }

            if ((pos >= 0) && (pos < (pathArray.length - 1))) {

                for (int i = pos + 1; i < pathArray.length; i++) {

                    result += pathArray[i] + "/";

                }

            }

        }

        return result;

    }

}
