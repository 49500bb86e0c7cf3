/*
 * Builds a summary of deferred-signature requests from a Hashtable of raw values, with all parsing
 * done once in init. Nine counters are read as strings, and three lists are built by wrapping each
 * Hashtable in a nested Vector as a SolicitudFirmas, SolicitudDocumentacion or ProductVO. Missing
 * keys give empty strings or empty lists rather than failing.
 */
package es.allatro.bancamovil.vo

import app.documents.ProductVO
import app.documents.SolicitudDocumentacion
import app.documents.SolicitudFirmas
import java.util.Hashtable
import java.util.Vector

class DeferredSignatureSummary
	(table: Hashtable<String, Any>)
{
	// Each list keeps the order of its source Vector and is filled only by init.
	val solicitudesFirma = ArrayList<SolicitudFirmas>()
	val solicitudesDocumentacion = ArrayList<SolicitudDocumentacion>()
	val expedientes = ArrayList<ProductVO>()
	
	// Counters keep the table's raw strings, so a missing key yields an empty string rather than a
	// number; anything parsing them must handle that case.
	private lateinit var totalSolicitudes : String
	private lateinit var totalSolicitudesDocumentos : String
	private lateinit var totalSolicitudesFirmas : String
	private lateinit var totalSolicitudesProximasCaducar : String
	private lateinit var totalSolicitudesPendientesValidar : String
	private lateinit var totalSolicitudesDocumentosCanceladas : String
	private lateinit var totalSolicitudesFirmasCanceladas : String
	private lateinit var totalSolicitudesDocumentosPendientes : String
	private lateinit var totalSolicitudesFirmasPendientes : String

	private val totalSolicitudesKey = "TOTAL_SOLICITUDES"
	private val totalSolicitudesDocumentosKey = "TOTAL_SOLICITUDES_DOCUMENTOS"
	private val totalSolicitudesFirmasKey = "TOTAL_SOLICITUDES_FIRMAS"
	private val totalSolicitudesProximasCaducarKey = "TOTAL_SOLICITUDES_PROXIMAS_CADUCAR"
	private val totalSolicitudesPendientesValidarKey = "TOTAL_SOLICITUDES_PENDIENTES_VALIDAR"
	private val totalSolicitudesDocumentosCanceladasKey = "TOTAL_SOLICITUDES_DOCUMENTOS_CANCELADAS"
	private val totalSolicitudesFirmasCanceladasKey = "TOTAL_SOLICITUDES_FIRMAS_CANCELADAS"
	private val totalSolicitudesDocumentosPendientesKey = "TOTAL_SOLICITUDES_DOCUMENTOS_PENDIENTES"
	private val totalSolicitudesFirmasPendientesKey = "TOTAL_SOLICITUDES_FIRMAS_PENDIENTES"
	private val solicitudesFirmaKey = "SOLICITUDES_FIRMA"
	private val solicitudesDocumentacionKey = "SOLICITUDES_DOCUMENTACION"
	private val expedientesKey = "EXPEDIENTES"
	
	init
	{
		// Only a null or absent value falls back to the empty string; a present value that is not
		// a String makes the cast throw ClassCastException.
		totalSolicitudes = table[totalSolicitudesKey] as String? ?: ""
		totalSolicitudesDocumentos = table[totalSolicitudesDocumentosKey] as String? ?: ""
		totalSolicitudesFirmas = table[totalSolicitudesFirmasKey] as String? ?: ""
		totalSolicitudesProximasCaducar = table[totalSolicitudesProximasCaducarKey] as String? ?: ""
		totalSolicitudesPendientesValidar = table[totalSolicitudesPendientesValidarKey] as String? ?: ""
		totalSolicitudesDocumentosCanceladas = table[totalSolicitudesDocumentosCanceladasKey] as String? ?: ""
		totalSolicitudesFirmasCanceladas = table[totalSolicitudesFirmasCanceladasKey] as String? ?: ""
		totalSolicitudesDocumentosPendientes = table[totalSolicitudesDocumentosPendientesKey] as String? ?: ""
		totalSolicitudesFirmasPendientes = table[totalSolicitudesFirmasPendientesKey] as String? ?: ""

		// An absent key iterates an empty Vector, leaving the list empty. An element that is not a
		// Hashtable throws ClassCastException, but its key and value types are not checked at
		// runtime.
		for (item in (table[solicitudesFirmaKey] as Vector<*>?) ?: Vector<Any>())
			solicitudesFirma.add(SolicitudFirmas(item as Hashtable<String, Any>))

		for (item in (table[solicitudesDocumentacionKey] as Vector<*>?) ?: Vector<Any>())
			solicitudesDocumentacion.add(SolicitudDocumentacion(item as Hashtable<String, Any>))

		// The same pattern applies here, with each element wrapped as a ProductVO.
		for (item in (table[expedientesKey] as Vector<*>?) ?: Vector<Any>())
			expedientes.add(ProductVO(item as Hashtable<String, Any>))
	}
}
