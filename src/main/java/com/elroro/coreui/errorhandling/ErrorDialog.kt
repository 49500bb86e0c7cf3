/*
 * Shows an error alert dialog whose layout is set in onCreate and whose animation, body text and
 * title are filled in only after it appears. The data comes from an optional Lottie composition
 * passed to show and from the optional PopupModel given at construction.
 */
package com.elroro.coreui.errorhandling

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elroro.R
import com.elroro.coreui.base.PopupModel
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition

class ErrorDialog (internal val context: Context, val popup : PopupModel?= null) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_error)
    }


    fun show(composition : LottieComposition?){
        // super.show() must run first because it triggers onCreate and setContentView, and until
        // then the findViewById lookups below return null.
        super.show()
        composition?.let {findViewById<LottieAnimationView>(R.id.lavError)?.setComposition(it)}
        popup?.let {
            // A null or empty text or title keeps the layout's default string.
            if (it.text.isNullOrEmpty().not()) {
                this.findViewById<TextView>(R.id.tvText)?.text = it.text
            }
            if (it.title.isNullOrEmpty()
                    .not()
            ){
                this.findViewById<TextView>(R.id.tvTitle)?.text = it.title
            }
        }
    }

}
