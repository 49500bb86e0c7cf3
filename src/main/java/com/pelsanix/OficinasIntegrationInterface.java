package com.pelsanix;

/**
 * What the offices module asks of the app that hosts it: where the offices file is served.
 */
public interface OficinasIntegrationInterface {

    String getOficinasUrl();
}
