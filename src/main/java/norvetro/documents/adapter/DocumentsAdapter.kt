/*
 * Shows a pending signature's documents in a RecyclerView, one row each with a title and a
 * download button. A tap requests permission, then downloads the entry's URL as a PDF, with the
 * row showing progress and a toast on failure.
 */
package norvetro.documents.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.documents.DetalleFirmaPendienteDocumentosVO
import app.resources.PermissionManager
import com.zenrivan.R
import com.elroro.utils.FileDownloader
import presentation.mapper.ExecutionScopes

class DocumentsAdapter(val context: Context, val documents: ArrayList<DetalleFirmaPendienteDocumentosVO>?) : RecyclerView.Adapter<DetalleFirmasPendientesDocumentosViewHolder>() {

    override fun onBindViewHolder(holder: DetalleFirmasPendientesDocumentosViewHolder, position: Int) {
        bindItemHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetalleFirmasPendientesDocumentosViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): DetalleFirmasPendientesDocumentosViewHolder {

        // attachToRoot is false because the RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_listado_documento, parent, false)

        return DetalleFirmasPendientesDocumentosViewHolder(view)
    }


    fun bindItemHolder(holder: DetalleFirmasPendientesDocumentosViewHolder, position: Int) {

        holder.getTitleView()?.text = documents?.get(position)?.getTitle()

        // The handler reads the list again at click time, using the position captured when the row
        // was bound; a null or blank URL makes the tap do nothing.
        holder.getDownloadButton()?.setOnClickListener {
            val url = documents?.get(position)?.getUrl()
            if(!url.isNullOrBlank())
                openDocument(documents?.get(position)?.getUrl(), "firma.pdf", holder)
        }
    }

    /**
     * A null list counts as empty, so no rows are ever bound.
     */
    override fun getItemCount(): Int {
        return documents?.size ?: 0
    }


    fun openDocument(url: String?, documentoPdf: String, holder: DetalleFirmasPendientesDocumentosViewHolder) {
        // The download starts only when the permission callback reports true; a refusal ends
        // silently.
        PermissionManager.requestPermission(context, ExecutionScopes.BackgroundScope) { result ->
            if(result) {
                // Every document is saved under the name passed in, which bindItemHolder always
                // sets to firma.pdf.
                FileDownloader.downloadPdf(context, url, documentoPdf, getDownloadCallback(holder))
            }
        }
    }

    fun getDownloadCallback(holder: DetalleFirmasPendientesDocumentosViewHolder): FileDownloader.DownloadListener {
        return object : FileDownloader.DownloadListener {

            override fun onStart() {
                holder.getIconView()?.visibility = View.INVISIBLE
                holder.getProgressBar()?.visibility = View.VISIBLE
            }

            override fun onFinish(downloadOk: Boolean) {
                // Both views are restored whatever the outcome; only a failed download adds the
                // toast.
                holder.getIconView()?.visibility = View.VISIBLE
                holder.getProgressBar()?.visibility = View.GONE
                if(!downloadOk)
                    Toast.makeText(context, context.resources.getString(R.string.documento_descarga_no_posible), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
