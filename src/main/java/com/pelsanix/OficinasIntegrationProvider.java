/*
 * Keeps one static OficinasIntegrationInterface shared across the process; getIntegration yields
 * null before the first setIntegration, and every later set overwrites the previous one.
 */
package com.pelsanix;

public class OficinasIntegrationProvider {

  private static OficinasIntegrationInterface integration;

  public static OficinasIntegrationInterface getIntegration() {
    return integration;
  }

  public static void setIntegration(final OficinasIntegrationInterface integration) {
    OficinasIntegrationProvider.integration = integration;
  }
}
