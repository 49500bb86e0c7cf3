/*
 * Holds one process-wide GestorIntegrationInterface in a static field; getIntegration returns null
 * until setIntegration is called, and each later call replaces it.
 */
package com.obrolio.integration;

public class GestorIntegrationProvider {

  private static GestorIntegrationInterface integration;

  public static GestorIntegrationInterface getIntegration() {
    return integration;
  }

  public static void setIntegration(final GestorIntegrationInterface integration) {
    GestorIntegrationProvider.integration = integration;
  }
}
