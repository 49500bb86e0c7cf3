/*
 * Holds one user name and password pair in a static slot: each call to of replaces it, and
 * getDefault returns whatever pair was stored last.
 */
package app.auth;

public class Credentials {
    private static Credentials instance;
    private String user;
    private String password;

    private Credentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public static Credentials of(String user, String password) {
        instance = new Credentials(user, password);
        return instance;
    }

    /**
     * Before any call to of, this creates and keeps an empty pair, which a later call to of then
     * replaces.
     */
    public static Credentials getDefault() {
        if (instance == null)
            instance = new Credentials("", "");

        return instance;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
