/*
 * Holds no state of its own. The getter reads SessionCache's getActionListener, and the setter
 * passes the response to setActionListener on the same singleton.
 */
package es.allatro.bancamovil.moduleintegration;

import app.session.SessionCache;
import app.vo.ThirdPartyApplicationsResponseVO;
import thirdparty.apps.ThirdPartyAppsProvider;

/**
 * Keeps the aggregation module's third-party applications response in the session cache.
 */
public class AgregacionIntegrationImplementation implements ThirdPartyAppsProvider {

    @Override
    public ThirdPartyApplicationsResponseVO getAplicacionesDeTerceros() {
        return SessionCache.getInstance().getActionListener();
    }

    @Override
    public void setAplicacionesDeTerceros(ThirdPartyApplicationsResponseVO response) {
        SessionCache.getInstance().setActionListener(response);
    }
}
