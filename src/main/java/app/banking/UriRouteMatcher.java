/*
 * Extends Android's UriMatcher so that each registered pattern is also remembered by its match
 * code, which lets a code be turned back into a readable route name.
 */
package app.banking;

import android.content.UriMatcher;

import java.util.Hashtable;

public class UriRouteMatcher extends UriMatcher {

    private Hashtable<Integer, String> routes;

    public UriRouteMatcher(int code) {
        super(code);

        this.routes = new Hashtable<Integer, String>();
    }

    @Override
    public void addURI(String authority, String path, int code) {
        super.addURI(authority, path, code);

        registerRoute(authority, path, code);
    }

    private void registerRoute(String authority, String path, int code) {

        // Null parts become empty so that the route never contains the text "null". Authority
        // "host" with path "items/#" is stored as "hostitems/#", with no separator.
        String condAuthority = authority != null ? authority : "";
        String condPath = path != null ? path : "";

        // Registering the same code twice keeps only the later route.
        this.routes.put(Integer.valueOf(code), condAuthority+condPath);
    }

    public String getRouteName(int code) {

        // Unknown codes give an empty string rather than null.
        return this.routes.containsKey(Integer.valueOf(code)) ? this.routes.get(Integer.valueOf(code)) : "";
    }
}
