/*
 * Holds the values needed to reach a chat server. Outside this class, the values can be set only
 * through Builder. The Builder wraps a single instance and changes it through private setters, and
 * build returns that same instance. Any builder call made after build therefore still changes the
 * settings already handed out. HTTPS is on and an explicit port is off until they are set
 * otherwise.
 */
package com.selvenor.systems.android.chat.core;

import java.net.URL;

public class ConnectionSettings {

    private String domainFull;
    private String host;
    private String file;
    private String uploadDomainFull;
    private Integer port;

    /**
     * Defaults apply whenever no builder call overrides them.
     */
    private boolean use_https = true;
    private boolean usePort = false;

    private ConnectionSettings() {}

    public static ConnectionSettings.Builder builder() {
        return new ConnectionSettings.Builder();
    }

    public String getDomainFull() {
        return domainFull;
    }

    private void setDomainFull(String domainFull) {
        this.domainFull = domainFull;
    }

    public String getHost() {
        return host;
    }

    private void setHost(String host) {
        this.host = host;
    }

    public String getFile() {
        return file;
    }

    private void setFile(String file) {
        this.file = file;
    }

    public boolean isUsePort() {
        return usePort;
    }

    private void setUsePort(boolean usePort) {
        this.usePort = usePort;
    }

    public Integer getPort() {
        return port;
    }

    private void setPort(Integer port) {
        this.port = port;
    }

    public boolean isUse_https() {
        return use_https;
    }

    private void setUse_https(boolean use_https) {
        this.use_https = use_https;
    }

    public String getUploadDomainFull() {
        return uploadDomainFull;
    }

    private void setUploadDomainFull(String uploadDomainFull) {
        this.uploadDomainFull = uploadDomainFull;
    }

    static public final class Builder {

        private final ConnectionSettings connectionSettings = new ConnectionSettings();

        public ConnectionSettings.Builder setDomainFull(String domainFull) {
            connectionSettings.setDomainFull(domainFull);
            return this;
        }

        public ConnectionSettings.Builder setHost(String host) {
            connectionSettings.setHost(host);
            return this;
        }

        public ConnectionSettings.Builder setFromURL(URL url) {
            setHost(url.getHost() + url.getPath());
            setUse_https("https".equalsIgnoreCase(url.getProtocol()));

            // URL.getPort returns -1 when the URL names no port. In that case usePort is cleared,
            // and any port set earlier stays stored.
            if ( url.getPort() < 0 ) {
                setUsePort(false);
            } else {
                setUsePort(true);
                setPort(url.getPort());
            }

            return this;
        }

        /**
         * Keeps everything after the first "@". For example, "u@d/r" gives "d/r", so a resource
         * part is kept. A jid without "@" leaves the domain unchanged, and a trailing "@" gives an
         * empty domain.
         */
        public ConnectionSettings.Builder setDomainFullFromJid(String jid) {
            if ( jid.contains("@") && jid.length() > jid.indexOf("@") ) {
                setDomainFull(jid.substring(jid.indexOf("@") + 1));
            }
            return this;
        }

        public ConnectionSettings.Builder setFile(String file) {
            connectionSettings.setFile(file);
            return this;
        }

        public ConnectionSettings.Builder setUsePort(boolean usePort) {
            connectionSettings.setUsePort(usePort);
            return this;
        }

        public ConnectionSettings.Builder setPort(Integer port) {
            connectionSettings.setPort(port);
            return this;
        }

        public ConnectionSettings.Builder setUse_https(boolean use_https) {
            connectionSettings.setUse_https(use_https);
            return this;
        }

        public ConnectionSettings.Builder setUploadDomainFull(String uploadDomainFull) {
            connectionSettings.setUploadDomainFull(uploadDomainFull);
            return this;
        }

        /**
         * Returns the wrapped instance itself, not a copy.
         */
        public ConnectionSettings build() {
            return connectionSettings;
        }
    }
}
