/*
 * Contract the insurance screens call on: a global accounts cache, the insurance position and
 * their invalidation, a product lookup by nuc, a pending deeplink action and a reference time
 * zone.
 */
package com.lanvoto;

import insurance.vo.FlatRateSection;
import insurance.vo.InsuranceProduct;

import java.util.Vector;

public interface SegurosIntegrationInterface {
    Vector getCuentasCacheGlobal();
    FlatRateSection getPosicionSeguros();
    void invalidateCacheGlobal();
    void invalidatePosicionSeguros();
    void setPosicionSeguros(FlatRateSection flatRateSection);
    boolean moduloGestionaZalbeTec();
    void deeplinkEjecutarPendienteSeguros();
    InsuranceProduct getSeguro(String nuc);
    String getTimeZoneReferencia();
}
