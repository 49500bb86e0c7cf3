/*
 * Answers each office lookup by creating a new OfficeManager with the listener. It then asks that
 * manager for the office with the given id, using the context passed at construction.
 */
package es.allatro.bancamovil.moduleintegration

import android.content.Context
import com.obrolio.integration.GestorIntegrationInterface
import com.obrolio.integration.OfficeCallback
import es.allatro.bancamovil.OfficeManager

class GestorIntegrationImpl(val ctx: Context) : GestorIntegrationInterface {
    override fun getOffice(id: String, listener: OfficeCallback) {
      OfficeManager(listener).getSpecificOffice(ctx,id)
    }
}
