/*
 * Builds a pending-signature detail from a nested Hashtable and Vector payload, all in its
 * constructor. The scalar fields and the participants come from the SOLICITUD_FIRMA sub-table. The
 * documents come from the top-level DOCUMENTOS vector. The header, parameters and groups come from
 * the GENERICO sub-table. Each vector element is cast to a Hashtable, wrapped in its own value
 * class and appended to a list in vector order.
 */
package app.documents

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

class DetalleFirmaPendiente(data: Hashtable<String, Any>) : Serializable {

    /**
     * SOLICITUD_FIRMA, DOCUMENTOS and GENERICO are looked up in the top-level table, CABECERA,
     * PARAMETROS and GRUPOS in GENERICO, and all other keys in SOLICITUD_FIRMA.
     */
    private val keySolicitudFirma = "SOLICITUD_FIRMA"
    private val keyApiId = "API_ID"
    private val keyFechaInicio = "FECHA_INICIO"
    private val keyFechaFin = "FECHA_FIN"
    private val keyTipo = "TIPO"
    private val keyEstado = "ESTADO"
    private val keyIntervinientes = "INTERVINIENTES"
    private val keyDocumentos = "DOCUMENTOS"
    private val keyDescripcion = "DESCRIPCION"
    private val keyUrlLanding = "URL_LANDING"
    private val keyCategoria = "CATEGORIA"
    private val keyAvisoContratacion = "AVISO_CONTRATACION"
    private val keyGenerico = "GENERICO"
    private val keyParametros = "PARAMETROS"
    private val keyGrupos = "GRUPOS"
    private val keyCabecera = "CABECERA"
    var apiId: String;
    var fechaInicio: String;
    /**
     * fechaFin, urlLanding and avisoContratacion have private setters, so code outside the class
     * only ever sees the values parsed in init.
     */
    var fechaFin: String
        private set
    var tipo: String;
    var estado: String;
    var descripcion: String
    var urlLanding: String
        private set
    var categoria: String
    var avisoContratacion: String
        private set;
    var cabeceraFirma: SignatureHeaderVO
    /**
     * These lists are filled only during init; each stays empty when its source vector is missing
     * or empty.
     */
    val parametros: ArrayList<SigningParameter> = ArrayList()
    val grupos: ArrayList<SigningParameterGroup> = ArrayList()
    val listadoIntervinientes: ArrayList<FirmaInterviniente> = ArrayList()
    val listadoDocumentos: ArrayList<DetalleFirmaPendienteDocumentosVO> = ArrayList()


    /**
     * If SOLICITUD_FIRMA is missing, an empty table is used instead, so every string below becomes
     * "" and no participants are added.
     */
    init {

        // Sacamos el diccionario
        val solicitudFirmaDict: Hashtable<*, *> =
            data[keySolicitudFirma] as Hashtable<*, *>? ?: Hashtable<Any?, Any?>()

        // Each string takes "" when its key is absent; a value of another type makes the cast
        // throw ClassCastException.
        apiId = solicitudFirmaDict[keyApiId] as String? ?: ""
        fechaInicio = solicitudFirmaDict[keyFechaInicio] as String? ?: ""
        fechaFin = solicitudFirmaDict[keyFechaFin] as String? ?: ""
        tipo = solicitudFirmaDict[keyTipo] as String? ?: ""
        estado = solicitudFirmaDict[keyEstado] as String? ?: ""
        descripcion = solicitudFirmaDict[keyDescripcion] as String? ?: ""
        urlLanding = solicitudFirmaDict[keyUrlLanding] as String? ?: ""
        categoria = solicitudFirmaDict[keyCategoria] as String? ?: ""
        avisoContratacion = solicitudFirmaDict[keyAvisoContratacion] as String? ?: ""


        //INTERVINIENTES
        val intervinientesArr =
            solicitudFirmaDict[keyIntervinientes] as Vector<*>? ?: Vector<Any?>()
        if (intervinientesArr.isNotEmpty()) {
            for (dic in intervinientesArr) {

                // Every participant element must be a Hashtable, or the cast throws and
                // construction stops.
                listadoIntervinientes.add(FirmaInterviniente(dic as Hashtable<*, *>))
            }
        }

        //DOCUMENTOS
        val documentosArr = data[keyDocumentos] as Vector<*>? ?: Vector<Any?>()
        // Documents are taken from the top-level table, not from SOLICITUD_FIRMA.
        if (documentosArr.isNotEmpty()) {
            for (dic in documentosArr) {
                listadoDocumentos.add(
                    DetalleFirmaPendienteDocumentosVO(dic as Hashtable<*, *>)
                )
            }
        }

        //GENERICO
        val generico = data[keyGenerico] as Hashtable<*, *>

        // Cabecera
        val cabecera = generico[keyCabecera] as Hashtable<String, Any>
        // GENERICO and its CABECERA have no fallback, so if either is missing, the non-null casts
        // above throw before the header is built.
        cabeceraFirma = SignatureHeaderVO(cabecera)

        //PARAMETROS
        val parametrosArr = generico[keyParametros] as Vector<*>? ?: Vector<Any?>()
        // Unlike GENERICO, PARAMETROS and GRUPOS may be absent; a missing one just leaves its list
        // empty.
        if (parametrosArr.isNotEmpty()) {
            for (dic in parametrosArr) {

                parametros.add(SigningParameter(dic as Hashtable<String, Any>))
            }
        }

        //GRUPOS
        val gruposArr = generico[keyGrupos] as Vector<*>? ?: Vector<Any?>()
        if (gruposArr.isNotEmpty()) {
            for (dic in gruposArr) {
                grupos.add(SigningParameterGroup(dic as Hashtable<String, Any>))
            }
        }


    }

}
