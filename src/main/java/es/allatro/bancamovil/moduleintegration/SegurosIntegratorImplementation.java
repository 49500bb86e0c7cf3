/*
 * Connects the insurance module to the app's session state. It reads, replaces and clears the
 * insurance product list cached in SessionCache, and reads the cached accounts from the same
 * place. It also resumes a pending insurance deep link through DeepLinkHandler and reads the
 * reference time zone from the session settings.
 */
package es.allatro.bancamovil.moduleintegration;

import com.lanvoto.SegurosIntegrationInterface;

import app.controller.SessionController;

import deeplink.DeepLinkHandler;

import app.session.SessionCache;

import insurance.vo.FlatRateSection;
import insurance.vo.InsuranceProduct;

import java.util.Vector;

public class SegurosIntegratorImplementation implements SegurosIntegrationInterface {
    @Override
    public FlatRateSection getPosicionSeguros() {
        return SessionCache.getInstance().getProductList();
    }

    @Override
    public void setPosicionSeguros(FlatRateSection section) {
         SessionCache.getInstance().setProductList(section);
    }

    @Override
    public void deeplinkEjecutarPendienteSeguros() {
        DeepLinkHandler.getInstance().resumePendingInsurance();
    }

    @Override
    public void invalidatePosicionSeguros() {
        SessionCache.getInstance().clearProductList();
    }

    @Override
    public boolean moduloGestionaZalbeTec() {
        return true;
    }

    @Override
    public InsuranceProduct getSeguro(String contract) {
        return SessionCache.getInstance().findProduct(contract);
    }

    @Override
    public void invalidateCacheGlobal() {
        // This calls the same clearProductList as invalidatePosicionSeguros, so both methods act
        // the same on the cache.
        SessionCache.getInstance().clearProductList();
    }

    @Override
    public Vector getCuentasCacheGlobal() {
        return SessionCache.getInstance().getAccounts();
    }

    @Override
    public String getTimeZoneReferencia() {
        // The value comes from the settings object of the current SessionController instance at
        // each call.
        return SessionController.getInstance().getSettings().getTimezone();
    }

}
