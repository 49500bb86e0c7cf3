// Stand-in for Firebase Dynamic Links' resolved link data (com.google.firebase.dynamiclinks), which
// no registry this project can reach serves. Written from this app's callers, not from the SDK's code.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
