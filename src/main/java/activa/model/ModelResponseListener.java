/*
 * Receives a request's deserialized reply table together with its status code.
 */
package activa.model;

public interface ModelResponseListener {
    public void onResponse(uk.co.developnet.kserializable.SerializableHashtable cc, int status);
}
