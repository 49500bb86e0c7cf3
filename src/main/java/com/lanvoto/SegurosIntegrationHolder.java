/*
 * Static holder for one shared SegurosIntegrationInterface; getIntegration returns null until
 * setIntegration has been called.
 */
package com.lanvoto;

public class SegurosIntegrationHolder {

    private static SegurosIntegrationInterface integration;

    public static void setIntegration(SegurosIntegrationInterface integration) {
        SegurosIntegrationHolder.integration = integration;
    }

    public static SegurosIntegrationInterface getIntegration() {
        return integration;
    }

}
