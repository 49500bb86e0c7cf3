/*
 * Sends one POST with a prepared body and signature, and turns the reply into a status and a
 * deserialized table for its ModelResponseListener. execute starts a PostRequestTask whose result
 * comes back through onResult. On HTTP 200 the body is decrypted with the key and the reply's IV
 * when encrypted is set, or read directly otherwise. An unreadable plain reply gives 4, a failed
 * decrypt or read gives 5, and any other HTTP code is passed on unchanged.
 */
package activa.model;

import app.network.HttpRequestTask;
import app.network.PostRequestTask;
import app.network.ResultCallback;
import com.braroto.abancanetwork.utils.AppLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.HttpURLConnection;

public class ModelRequest implements ResultCallback {

    private String url;
    private byte[] body;
    private HttpRequestTask request;
    private int status;
    private ModelResponseListener listener;
    /**
     * Created once in the constructor and filled in place by onResult; it goes to the listener
     * even when reading failed.
     */
    private uk.co.developnet.kserializable.SerializableHashtable response;
    private boolean encrypted;

    private String signature;

    protected byte[] key;
    private static String LOG_TAG = "ACTIVA_MODEL";

    public ModelRequest(String url, byte[] body, ModelResponseListener listener, boolean encrypted, String signature, byte[] key){
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.response = new uk.co.developnet.kserializable.SerializableHashtable();
        this.encrypted = encrypted;
        this.key = key;
        this.signature = signature;
    }


    public void execute() {
        this.request = new PostRequestTask(this, url, body, signature);
        // 1: request running
        status = 1;
        this.request.start2();
    }

    /**
     * Calls on this instance run one at a time, and each call ends by notifying the listener
     * exactly once.
     */
    @Override
    public synchronized void onResult(int status, byte[] content, String iv) {
        if (status == HttpURLConnection.HTTP_OK) {

            if (!encrypted) {
                boolean correctDeserialization;

                try {
                    response.a(new DataInputStream(new ByteArrayInputStream(content)));
                    correctDeserialization = true;
                } catch (Exception e) {
                    AppLog.warnWithTrace(LOG_TAG, "Exception deserializing non crypted value " + e.getMessage(), e);
                    correctDeserialization = false;
                }

                // 0: ok, 4: response could not be read
                this.status = correctDeserialization ? 0 : 4;

            } else {
                byte[] ivBytes = CipherUtils.decode(iv);

                try {
                    // Decrypts with the same key that encrypted the request, e.g. the session key
                    // from ModelAction.
                    byte[] decoded = CipherUtils.decrypt(key, ivBytes, content);
                    response.a(new DataInputStream(new ByteArrayInputStream(decoded)));
                    this.status = 0;
                } catch (Exception e) {
                    AppLog.warnWithTrace(LOG_TAG, "Crypto Exception " + e.getMessage(), e);
                    // 5: response could not be decrypted or read
                    this.status = 5;
                }

            }
        } else {
            // Other codes pass straight through, e.g. 500 reaches the listener as status 500 with
            // the response table unfilled.
            this.status = status;
        }

        listener.onResponse(response, this.status);
    }
}
