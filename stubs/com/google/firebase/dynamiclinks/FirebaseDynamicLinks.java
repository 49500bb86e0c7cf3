// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks), which no registry this
// project can reach serves. Written from this app's callers, not from the SDK's code. There is no
// link service: the link is read from the URI the app hands over.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    /**
     * Completes with null when there is no URI. A long dynamic link carries its deep link in the
     * "link" query parameter, which is returned when present and a valid URI; any other URI is
     * returned as the link itself.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Uri dynamicLinkUri) {
        if (dynamicLinkUri == null) {
            return Tasks.forResult(null);
        }
        Uri link = dynamicLinkUri;
        if (dynamicLinkUri.isHierarchical()) {
            String inner = dynamicLinkUri.getQueryParameter("link");
            if (inner != null && !inner.isEmpty()) {
                Uri parsed = Uri.parse(inner);
                if (parsed.getScheme() != null) {
                    link = parsed;
                }
            }
        }
        return Tasks.forResult(new PendingDynamicLinkData(link));
    }
}
