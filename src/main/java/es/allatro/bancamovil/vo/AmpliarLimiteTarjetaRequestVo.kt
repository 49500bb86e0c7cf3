package es.allatro.bancamovil.vo

import java.io.Serializable

/**
 * What hiring a simulated card limit (AmpliarLimiteTarjetaContratar) sends: the simulation id the
 * bank gave and the card number.
 */
class AmpliarLimiteTarjetaRequestVo(val idSimulacion: String?, val tarjeta: String) : Serializable
