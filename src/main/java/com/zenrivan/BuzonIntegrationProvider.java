package com.zenrivan;

public class BuzonIntegrationProvider {
    /**
     * Single shared instance. getIntegration returns null until setIntegration is called.
     */
    private static BuzonIntegrationInterface integration;


    /**
     * Metodo que permite iniciar el provider del componente.
     *
     * @param integration Instancia de tipo {@link BuzonIntegrationInterface}
     */
    public static void setIntegration(BuzonIntegrationInterface integration) {
        // Each call replaces the previous instance.
        BuzonIntegrationProvider.integration = integration;
    }

    /**
     * Metodo que permite obtener la integracion del componente.
     *
     * @return instancia {@link BuzonIntegrationInterface}
     */
    public static BuzonIntegrationInterface getIntegration() {
        return integration;
    }
}
