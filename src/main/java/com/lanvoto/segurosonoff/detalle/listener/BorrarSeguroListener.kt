package com.lanvoto.segurosonoff.detalle.listener

/** Told when the customer confirms cancelling an on/off insurance (DialogBajaOnOff). */
interface BorrarSeguroListener {
    fun onBorrarSeguro()
}
