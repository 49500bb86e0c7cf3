/*
 * Receives the office resolved by a lookup such as getOffice.
 */
package com.obrolio.integration;

import com.obrolio.models.OfficeModel;

public interface OfficeCallback {

  void onOfficeResolved(OfficeModel office);
}
