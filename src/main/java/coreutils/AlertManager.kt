package coreutils

import android.widget.Toast
import androidx.annotation.StringRes
import com.elroro.CoreProviders

/** Tells the user of a result that arrives once its screen is no longer shown: a message over whatever screen is up. */
object AlertManager {

    fun showDialogAlert(@StringRes title: Int, @StringRes message: Int) {
        val context = CoreProviders.getCoreIntegration().applicationContext
        Toast.makeText(context, context.getString(title) + "\n" + context.getString(message), Toast.LENGTH_LONG).show()
    }
}
