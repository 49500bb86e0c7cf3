/*
 * Holds a push message route and its data, copied into a Bundle of strings. On dispatch it
 * installs new integration callbacks in the shared holder, then passes the route and bundle to the
 * router service.
 */
package app.onboarding;

import android.content.Context;
import android.os.Bundle;

import com.braroto.onboarding.IntegrationSingletonHolder;

import java.util.Map;
import java.util.Set;

import net.pelbeza.bankenrollment.Services.GCMListenerRouterService;

import app.ui.base.BaseContextHelper;

public class GcmRouteAction extends BaseContextHelper {

	private String route;
	private Bundle extras;


	public GcmRouteAction(Context context, String route, Map extras) {
		super(context);
		this.route = route;
		this.extras = new Bundle();
		for (String key: (Set<String>)extras.keySet()) {
			// Every value is cast to String, so a map holding any other value type fails here with
			// a ClassCastException.
			this.extras.putString(key, (String)extras.get(key));
		}
	}

	public void dispatch() {
		IntegrationCallbacks integration = new IntegrationCallbacks(getContext());
		IntegrationSingletonHolder.getInstance().setApplicationContext(integration);
		new GCMListenerRouterService().onMessageReceived(getContext(), route, extras);
	}
}
