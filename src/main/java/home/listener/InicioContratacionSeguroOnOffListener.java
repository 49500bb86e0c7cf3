/*
 * Single-method callback that is handed one InsuranceBannerOnOff item when a click is reported.
 */
package home.listener;

import insurance.vo.InsuranceBannerOnOff;

public interface InicioContratacionSeguroOnOffListener {
    void onContratacionSeguroOnOffClickListener(InsuranceBannerOnOff item);
}
