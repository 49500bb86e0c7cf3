package applinks;

import android.net.Uri;

/**
 * The app link or app URL deep link being handled: its address, whether it came from a link and
 * whether it still waits to be handled. One instance per process.
 */
public class AppLinkState {

    private static final AppLinkState instance = new AppLinkState();

    private Uri data;
    private boolean fromLink;
    private boolean pending;

    public static AppLinkState getInstance() {
        return instance;
    }

    public void reset() {
        data = null;
        fromLink = false;
        pending = false;
    }

    public void setData(Uri data) {
        this.data = data;
    }

    public void setFromLink(boolean fromLink) {
        this.fromLink = fromLink;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }

    public Uri getData() {
        return data;
    }

    public boolean isFromLink() {
        return fromLink;
    }
}
