package app.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.lanvoto.R

/**
 * Tells the customer that the device's time zone is not the bank's reference one, so an on/off
 * insurance's hours are counted in the reference zone (shown by HelperTimeZone).
 */
class TimeZoneChangeDialog(context: Context) : AppCompatDialog(context, R.style.FullScreenDialog) {
    init {
        setCancelable(true)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_cambio_zona_horaria, null))
        findViewById<TextView>(R.id.boton_aceptar)!!.setOnClickListener { dismiss() }
    }
}
