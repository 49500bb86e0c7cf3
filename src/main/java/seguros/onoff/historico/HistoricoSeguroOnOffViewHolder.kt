package seguros.onoff.historico

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Base of the rows of the on/off history: a year header or a month. */
open class HistoricoSeguroOnOffViewHolder(view: View) : RecyclerView.ViewHolder(view)
