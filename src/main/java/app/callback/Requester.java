/*
 * Sends a request by nemonico, tipo and params, with or without a screen action.
 */
package app.callback;

import activa.model.ModelAction;

import java.util.Hashtable;

public interface Requester {

    void send(String nemonico, String tipo, Hashtable params, ModelAction.ScreenAction action);

    void send(String nemonico, String tipo, Hashtable params);

}
