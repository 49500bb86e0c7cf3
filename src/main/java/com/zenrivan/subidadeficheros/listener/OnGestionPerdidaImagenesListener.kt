package com.zenrivan.subidadeficheros.listener

/**
 * Answer to the "images will be lost" confirmation.
 */
interface OnGestionPerdidaImagenesListener {
    fun onConfirmar()
    fun onCancelar()
}
