/*
 * Contract for looking up an office by id, answering through an OfficeCallback.
 */
package com.obrolio.integration;

public interface GestorIntegrationInterface {

  void getOffice(String id, OfficeCallback listener);

}
