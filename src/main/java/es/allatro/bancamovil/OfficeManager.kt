/*
 * Looks up one office by its code and hands the result to an OfficeCallback listener.
 * getSpecificOffice starts an OficinasLoader with this manager as its callback. The loader's
 * answer reaches onOficinasLoaded, where each CentroSQLVO row is copied field by field into an
 * OfficeModel. Only the first office is passed on, or null when no rows came back.
 */
package es.allatro.bancamovil

import android.content.Context
import com.obrolio.integration.OfficeCallback
import com.obrolio.models.OfficeModel
import com.pelsanix.vo.CentroSQLVO
import office.callback.OficinasCallback
import office.data.OficinasLoader

class OfficeManager(private val listener: OfficeCallback) : OficinasCallback {

    fun getSpecificOffice(ctx: Context, officeId: String) {
        // A new loader is made on every call, and its answer comes back through onOficinasLoaded
        // rather than as a return value.
        OficinasLoader(ctx, this).loadOficinasForCode(officeId)
    }

    override fun onOficinasLoaded(centros: List<CentroSQLVO>?) {
        val offices = centrosToOffices(centros)
        // If three centros come back, only offices[0] is reported and the other two are dropped.
        // An empty or null list reports null.
        if (offices.isNotEmpty()) {
            listener.onOfficeResolved(offices[0])
        } else {
            listener.onOfficeResolved(null)
        }
    }

    // ---- CentroSQLVO -> OfficeModel ----

    private fun centrosToOffices(centros: List<CentroSQLVO>?): List<OfficeModel> {
        // A null list maps to an empty one, which onOficinasLoaded treats as "not found".
        val result = ArrayList<OfficeModel>()
        if (centros != null) {
            for (centro in centros) {
                result.add(centroToOffice(centro))
            }
        }
        return result
    }

    /**
     * Copies all fifteen fields one to one, with no checks or conversion of the getters' values.
     */
    private fun centroToOffice(centro: CentroSQLVO): OfficeModel {
        val office = OfficeModel()
        office.name = centro.getName()
        office.code = centro.getCode()
        office.longitude = centro.getLongitude()
        office.latitude = centro.getLatitude()
        office.address = centro.getAddress()
        office.city = centro.getCity()
        office.postalCode = centro.getPostalCode()
        office.phone = centro.getPhone()
        office.schedule = centro.getSchedule()
        office.email = centro.getEmail()
        office.notes = centro.getNotes()
        office.province = centro.getProvince()
        office.region = centro.getRegion()
        office.type = centro.getType()
        office.status = centro.getStatus()
        return office
    }


}
