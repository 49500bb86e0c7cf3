package home.listener;

import vo.BannerSegurosOnOffVO;

/**
 * Single-method callback that receives the banner item the request concerns.
 */
public interface ObtenerUrlSegurosListener {
    void onObtenerUrlSeguros(BannerSegurosOnOffVO item);
}
