/*
 * Single-method callback that is handed one InsuranceBannerOnOff item to obtain a URL for.
 */
package home.listener;

import insurance.vo.InsuranceBannerOnOff;

public interface ObtenerUrlSegurosListener {
    void onObtenerUrlSeguros(InsuranceBannerOnOff item);
}
