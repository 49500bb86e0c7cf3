/*
 * Lists documents by title in a RecyclerView and downloads a row's file as a PDF when the user
 * taps a row whose url is not blank. onBindViewHolder wires each tap to downloadDocument, which
 * requests permission and passes FileDownloader a listener from createDownloadCallback. That
 * listener swaps the row's separator for a progress bar during the download and shows a short
 * toast when it fails. The listener holds the view holder, so its changes land on whichever row
 * that holder shows when the callbacks run.
 */
package app.documents2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.resources.PermissionManager
import es.caixagalicia.activamovil.R
import es.allatro.bancamovil.vo.DocumentoVO
import com.elroro.utils.FileDownloader
import presentation.mapper.ExecutionScopes

class DocumentListAdapter(val context: Context?, val documents: ArrayList<DocumentoVO>?) : RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_listado_documento, parent, false)
            .let{ layout -> DocumentViewHolder(layout) }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        with(holder) {
            description?.text = documents?.get(position)?.titulo
            container?.setOnClickListener {
                // The click lambda looks up the document again by the position captured at bind
                // time, and a null or blank url makes the tap do nothing.
                if(!documents?.get(position)?.url.isNullOrBlank()) {
                    // Every document is passed the same fixed file name.
                    downloadDocument(documents?.get(position)?.url,"documento.pdf", holder)
                }
            }
        }
    }

    /**
     * A null list gives zero rows, so no holder is bound.
     */
    override fun getItemCount() = documents?.size ?: 0

    /**
     * Throws if the adapter was built with a null context, since context is force-unwrapped before
     * the request.
     */
    fun downloadDocument(url: String?, documentoPdf: String, holder: DocumentViewHolder) {
        // The download only starts once the permission has been granted
        PermissionManager.requestPermission(context!!, ExecutionScopes.BackgroundScope) { granted: Boolean ->
            if (granted) {
                FileDownloader.downloadPdf(context, url, documentoPdf, createDownloadCallback(holder))
            }
        }
    }

    fun createDownloadCallback(holder: DocumentViewHolder) : FileDownloader.DownloadListener {

        return object : FileDownloader.DownloadListener {

            override fun onStart() {
                holder.separator?.visibility = View.INVISIBLE
                holder.progressBar?.visibility = View.VISIBLE
            }

            override fun onFinish(downloadOk: Boolean) {
                holder.separator?.visibility = View.VISIBLE
                holder.progressBar?.visibility = View.GONE
                if(!downloadOk) {
                    Toast.makeText(context, context?.resources?.getString(R.string.documento_descarga_no_posible),Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Each view is looked up once per holder; the safe calls elsewhere skip any view the layout
     * lacks.
     */
    class DocumentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val description: TextView? = itemView.findViewById(R.id.tvDescripcion)
        val container: View? = itemView.findViewById(R.id.contenedorDocumento)
        val separator: View? = itemView.findViewById(R.id.tvGuion)
        val progressBar: ProgressBar? = itemView.findViewById(R.id.loading)
    }

}
