package home.listener;

import vo.InsuranceBannerOnOff;

/**
 * Single-method callback that receives the clicked banner item.
 */
public interface InicioContratacionSeguroOnOffListener {
    void onContratacionSeguroOnOffClickListener(InsuranceBannerOnOff item);
}
