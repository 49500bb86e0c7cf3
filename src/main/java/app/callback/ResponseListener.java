/*
 * Receives a response either as a plain object or as a Hashtable paired with its screen action.
 */
package app.callback;

import activa.model.ModelAction;

import java.util.Hashtable;

public interface ResponseListener {

    void onResponse(Object response);

    void onResponse(Hashtable response, ModelAction.ScreenAction action);

}
