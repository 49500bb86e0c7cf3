/*
 * Listener with two outcomes: a result table with screen action and error text, or an error
 * response.
 */
package callbacks;

import activa.model.ModelAction;

import java.util.Hashtable;

public interface ResponseListener
{
   void onResult(Hashtable hashtable, ModelAction.ScreenAction screenAction, String error);

   void onError(Object response, String error);
}
