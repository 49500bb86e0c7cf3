package es.allatro.bancamovil.moduleintegration;

import com.braroto.abancanetwork.utils.UrlManagerHolder;
import com.pelsanix.OficinasIntegrationInterface;

import es.allatro.bancamovil.ApiUrlManager;

/**
 * Gives the offices module the address of the offices file on the bank's host.
 */
public class OficinasIntegratorImplementation implements OficinasIntegrationInterface {

    @Override
    public String getOficinasUrl() {
        return ((ApiUrlManager) UrlManagerHolder.getUrlManager()).baseUrl() + "/oficinas";
    }
}
