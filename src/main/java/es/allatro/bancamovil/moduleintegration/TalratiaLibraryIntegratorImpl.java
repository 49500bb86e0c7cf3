/*
 * Gives the library its client settings through ClientInfo: fixed vendor, client ID and key
 * constants, a client number read from app preferences, and a new trace for each step.
 */
package es.allatro.bancamovil.moduleintegration;

import app.config.ClientInfo;

import es.allatro.bancamovil.App;
import performance.PerformanceTrace;

public class TalratiaLibraryIntegratorImpl implements ClientInfo {

    private static final String vendorId = "bank.example";
    private static final String clientId = "YOUR_TALRATIA_CLIENT_ID";
    private static final String clientKey = "YOUR_TALRATIA_CLIENT_KEY";


    @Override
    public String getClientNumber() {
        // Looked up anew on each call rather than cached here.
        return App.getPreferences().getForm("CLIENT_NUMBER");
    }

    @Override
    public PerformanceTrace getPerformanceTrace(String stepId) {
        // Each call creates a fresh trace, and nothing here keeps or reuses one for the same
        // stepId.
        return new TalratiaTrace(stepId);
    }

    @Override
    public String getClientID() {
        return clientId;
    }

    @Override
    public String getClientKey() {
        return clientKey;
    }

    @Override
    public String getVendorID() {
        return vendorId;
    }


}
