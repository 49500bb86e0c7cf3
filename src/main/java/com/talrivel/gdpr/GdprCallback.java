/*
 * Callback pair reporting whether the user accepted or rejected.
 */
package com.talrivel.gdpr;

public interface GdprCallback {
    public void onAccept();

    public void onReject();
}
