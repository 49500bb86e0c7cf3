/*
 * Looks up the four views of a document row once, when the holder is built, and hands them out
 * through getters. A layout without one of the ids makes that getter return null, so callers have
 * to check each view before using it.
 */
package norvetro.documents.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivan.R

/** A document row of DocumentsAdapter (item_listado_documento); each view is null when the row lacks it. */
class DetalleFirmasPendientesDocumentosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView: TextView? = itemView.findViewById(R.id.tvDescripcion)
    private val downloadButton: View? = itemView.findViewById(R.id.contenedorDocumento)
    private val iconView: View? = itemView.findViewById(R.id.tvGuion)
    private val progressBar: ProgressBar? = itemView.findViewById(R.id.loading)

    fun getTitleView(): TextView? = titleView
    fun getDownloadButton(): View? = downloadButton
    fun getIconView(): View? = iconView
    fun getProgressBar(): ProgressBar? = progressBar
}
