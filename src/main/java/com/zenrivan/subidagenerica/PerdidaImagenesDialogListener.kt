/*
 * Turns the confirm dialog's single yes/no result into the two image-loss callbacks: a
 * confirmation calls onConfirmar, and a refusal calls onCancelar.
 */
package com.zenrivan.subidagenerica

import com.zenrivan.subidadeficheros.listener.OnGestionPerdidaImagenesListener
import com.elroro.utils.DialogUtils

class PerdidaImagenesDialogListener(listener: OnGestionPerdidaImagenesListener): DialogUtils.ConfirmListener {
    private val listener : OnGestionPerdidaImagenesListener = listener
    override fun onConfirm(confirmed: Boolean) {
        if(confirmed) {
            listener.onConfirmar()
        }else {
            listener.onCancelar()
        }
    }
}
