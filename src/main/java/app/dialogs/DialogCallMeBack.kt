/*
 * Full-screen dialog that reports the result of a call-back request from a CallMeBackResponseVO.
 * onStart writes its title and subtitle, turns the title red when the result is not OK, and makes
 * the finish button dismiss the dialog. Each show logs a screen event before the dialog is
 * displayed.
 */
package app.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.elroro.CoreFacade
import com.elroro.vo.CallMeBackResponseVO
import com.lanvoto.R

class DialogCallMeBack(context: Context, private val callMeBack: CallMeBackResponseVO) :
    AppCompatDialog(context, R.style.FullScreenDialog) {

    init {
        setCancelable(true)

        setContentView(
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.fragment_callmeback, null)
        )
    }

    override fun onStart() {
        super.onStart()

        // Only the failure case changes the colour; a successful result keeps the title colour set
        // by the layout.
        if(!callMeBack.isResultadoOK()) {
            findViewById<TextView>(R.id.tv_titulo_call_me_back)!!
                .setTextColor(ContextCompat.getColor(context, R.color.braroto_red))
        }

        findViewById<TextView>(R.id.tv_titulo_call_me_back)!!.text = callMeBack.getTitulo()
        findViewById<TextView>(R.id.tv_subtitulo_call_me_back)!!.text = callMeBack.getSubtitulo()

        findViewById<TextView>(R.id.tv_boton_finalizar_call_me_back)!!.setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        CoreFacade.registerEvent("ScrSegurOpCallMeBackResultado")
        super.show()
    }
}
