/*
 * Keeps the chat settings in one Properties object behind a singleton. onCreated loads the asset
 * file into it, and setConnectionSettings later overwrites or removes keys, so per key the later
 * call wins. The domain, host, port, upload domain and data manager getters go through required
 * and throw IOException on a missing key. getFile, usePort and useHttps instead fall back to null,
 * false or true.
 */
package com.selvenor.systems.android.chat.utilities;

import com.selvenor.systems.android.chat.ApplicationClass;
import com.selvenor.systems.android.chat.ChatContainer;
import com.selvenor.systems.android.chat.core.ConnectionSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The chat's settings: read from the app's assets/chat.properties when it has one, and set from a
 * contact's ConnectionSettings. A setting that is needed and missing throws IOException.
 */
public class ChatProperties extends ApplicationClass {

    private static final String FILE_NAME = "chat.properties";
    /**
     * Created eagerly when the class loads; getInstance returns this one object, so every caller
     * shares the same settings.
     */
    private static final ChatProperties INSTANCE = new ChatProperties();

    private final Properties properties = new Properties();

    public static ChatProperties getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreated(ChatContainer chatContainer) {
        // An IOException from load, not only one from a missing file, also lands in the empty
        // catch.
        try (InputStream inputStream = chatContainer.getActivity().getAssets().open(FILE_NAME)) {
            properties.load(inputStream);
        } catch (IOException e) {
            // No properties file: the settings come from the contact's ConnectionSettings.
        }
    }

    public void setConnectionSettings(ConnectionSettings settings) {
        put("domain", settings.getDomainFull());
        put("host", settings.getHost());
        put("file", settings.getFile());
        put("upload_domain", settings.getUploadDomainFull());
        put("use_https", String.valueOf(settings.isUse_https()));
        // The port is kept only when the settings say to use one and give it; otherwise the key is
        // removed and usePort turns false. Example: usePort true with port 5443 stores the text
        // 5443.
        put("port", settings.isUsePort() && settings.getPort() != null ? String.valueOf(settings.getPort()) : null);
    }

    /**
     * A null value removes the key, since Properties rejects null values. A setting absent from
     * ConnectionSettings therefore also clears any value that was read from the file.
     */
    private void put(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    private String required(String key) throws IOException {
        String value = properties.getProperty(key);
        if (value == null) {
            throw new IOException("Chat property " + key + " is not set");
        }
        return value;
    }

    public String getDomain() throws IOException {
        return required("domain");
    }

    public String getHost() throws IOException {
        return required("host");
    }

    public String getFile() {
        return properties.getProperty("file");
    }

    public boolean usePort() {
        return properties.getProperty("port") != null;
    }

    public int getPort() throws IOException {
        // A non-numeric port throws NumberFormatException rather than IOException.
        return Integer.parseInt(required("port"));
    }

    public boolean useHttps() {
        // When unset this is true; any text other than true, ignoring case, reads as false.
        return Boolean.parseBoolean(properties.getProperty("use_https", "true"));
    }

    public String getUploadDomain() throws IOException {
        return required("upload_domain");
    }

    public String getDataManager() throws IOException {
        // setConnectionSettings never writes data_manager, so only the asset file can supply it.
        return required("data_manager");
    }
}
