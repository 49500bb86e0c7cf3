package es.allatro.bancamovil.vo

import java.io.Serializable

/**
 * What the card limit simulation (AmpliarLimiteTarjetaSimulacion) sends: the card number, the
 * limit in cents, its currency and S/N for the insurance.
 */
class CardLimitSimulationRequest(val tarjeta: String, val limite: String, val moneda: String, val seguro: String) : Serializable
