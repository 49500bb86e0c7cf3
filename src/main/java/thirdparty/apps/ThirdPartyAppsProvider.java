/*
 * Declares reading and writing a ThirdPartyApplicationsResponseVO response kept by the
 * implementation.
 */
package thirdparty.apps;

import app.vo.ThirdPartyApplicationsResponseVO;

public interface ThirdPartyAppsProvider {
    ThirdPartyApplicationsResponseVO getAplicacionesDeTerceros ();
    void setAplicacionesDeTerceros(ThirdPartyApplicationsResponseVO response);
}
