/*
 * Full-screen, cancelable dialog that asks the user to confirm removing an insurance. The confirm
 * control calls the BorrarSeguroListener and then closes the dialog, while the close icon only
 * dismisses it. Each show logs a screen event first.
 */
package app.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.elroro.CoreFacade
import com.lanvoto.R
import com.lanvoto.segurosonoff.detalle.listener.BorrarSeguroListener

class DialogBajaOnOff(context: Context, val borrarListener: BorrarSeguroListener) :
    AppCompatDialog(context, R.style.FullScreenDialog) {
    init {
        setCancelable(true)

        setContentView(
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.dialog_onoff_baja, null)
        )
    }

    override fun onStart() {
        super.onStart()
        // The !! needs both views to be in the inflated layout; the listener runs before dismiss,
        // so it fires while the dialog is still showing.
        findViewById<TextView>(R.id.boton_ayuda)!!.setOnClickListener {
            borrarListener.onBorrarSeguro()
            dismiss()
        }
        findViewById<ImageView>(R.id.botonCerrar)!!.setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        CoreFacade.registerEvent("ScrOnOffBajaSeguro")
        super.show()
    }

}
