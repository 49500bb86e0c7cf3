/*
 * Sends a request by nemonico, tipo and params, and receives its result through onResponse.
 */
package app.callback;

import activa.model.ModelAction;

import java.util.Hashtable;

public interface RequestListener {

    void send(String nemonico, String tipo, Hashtable params, ModelAction.ScreenAction action);

    void onResponse(Object dto);

}
