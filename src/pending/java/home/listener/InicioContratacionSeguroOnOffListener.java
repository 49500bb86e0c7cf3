package home.listener;

import vo.BannerSegurosOnOffVO;

/**
 * Single-method callback that receives the clicked banner item.
 */
public interface InicioContratacionSeguroOnOffListener {
    void onContratacionSeguroOnOffClickListener(BannerSegurosOnOffVO item);
}
