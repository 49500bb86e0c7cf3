/*
 * Builds a Hashtable of security details for logging from the wrapper's support info. It stores
 * the identifier and several support-info fields under fixed keys, plus one nested Hashtable per
 * reported risk, collected in a Vector. When no support info is available, the table holds only an
 * error entry.
 */
package talratia.security

import app.tas.model.TalratiaWrapper
import java.text.SimpleDateFormat
import java.util.Hashtable
import java.util.Vector

class TalratiaSecurityInfoWrapper {

    companion object {
        /**
         * Aquí se obtiene la información de seguridad.
         */
        fun getSecurityInfo(): Hashtable<String, Any> {
            val hashlog = Hashtable<String, Any>()

            val wrapper = TalratiaWrapper.getInstance()
            val supportInfo = wrapper.genSupportInfo2()

            if(supportInfo != null) {
                // The pattern has no zone marker, and SimpleDateFormat uses the device's default
                // time zone, so both the library date and each risk timestamp are written in local
                // time.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

                hashlog["TAS_PUID"] = wrapper.puid
                hashlog["TAS_VERSION"] = supportInfo.eventId + "." + supportInfo.sessionId
                hashlog["TAS_BUILD"] = supportInfo.description
                hashlog["TAS_API_LEVEL"] = supportInfo.deviceId
                hashlog["TAS_LIB_CONF_NUMBER"] = supportInfo.errorMessage
                hashlog["TAS_LIB_CONF_DATE"] = sdf.format(supportInfo.date)
                hashlog["TAS_DEVICE_KEY"] = supportInfo.source

                // The list is stored even when events is null, so TAS_RISK_ITEMS is then an empty
                // Vector rather than absent.
                val listado = Vector<Any>()
                val risks = supportInfo.events
                if (risks != null) {
                    for(talratiaRisk in risks) {
                        val riskItem = Hashtable<String, Any>()
                        riskItem["RISK_ADDITIONAL_DATA"] = talratiaRisk.description
                        riskItem["RISK_CALC_DATE"] = sdf.format(talratiaRisk.timestamp)
                        riskItem["RISK_ID"] = talratiaRisk.name
                        // The code is concatenated onto an empty string so the value is stored as
                        // a String, not a number.
                        riskItem["RISK_VALUE"] = "" + talratiaRisk.code

                        listado.add(riskItem)
                    }
                }
                hashlog["TAS_RISK_ITEMS"] = listado
            }
            else {
                hashlog["TAS_ERROR"] = "NO INICIALIZADO"
            }

            return hashlog
        }
    }

}
