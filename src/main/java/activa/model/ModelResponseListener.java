package activa.model;

public interface ModelResponseListener {
    public void onResponse(uk.co.developnet.kserializable.c_2 cc, int status);
}
