/*
 * Callback through which the country list reports the user's chosen country.
 */
package es.allatro.bancamovil.wizzards.perfilCliente.modificaciontelefono;

import app.contact.CountryInfo;

public interface PaisSelectionListener {
  void onCountrySelected(CountryInfo country);
}
