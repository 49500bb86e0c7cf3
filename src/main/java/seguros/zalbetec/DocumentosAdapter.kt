/*
 * Lists contract documents by title. Tapping a row requests the document's URL as a PDF from
 * FileDownloader, and a short toast reports a failed download.
 */
package seguros.zalbetec

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.elroro.utils.FileDownloader
import com.lanvoto.R
import insurance.vo.BaseProduct
import insurance.vo.DocumentoContrato

/**
 * Legal documents of a hiring (flat rate or on/off insurance); tapping one downloads and opens it.
 * [seguros] are the insurances the documents belong to (the flat rate summary passes them).
 */
class DocumentosAdapter @JvmOverloads constructor(
    private val context: Context,
    private val documentos: List<DocumentoContrato>,
    private val seguros: List<BaseProduct> = ArrayList()
) : RecyclerView.Adapter<DocumentosAdapter.DocumentoViewHolder>() {

    class DocumentoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titulo: TextView = view.findViewById(R.id.tv_titulo_documento)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DocumentoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_documento_contratacion, parent, false))

    override fun onBindViewHolder(holder: DocumentoViewHolder, position: Int) {
        val documento = documentos[position]
        holder.titulo.text = documento.titulo()
        // The listener is set again on every bind, so a reused row always downloads the document
        // it currently shows.
        holder.itemView.setOnClickListener {
            // Every download is requested under the same file name, "document.pdf".
            FileDownloader.downloadPdf(context, documento.url(), "document.pdf", object : FileDownloader.DownloadListener {
                override fun onStart() {}
                // Only a failed download gets feedback here. Start and success add nothing in this
                // adapter.
                override fun onFinish(downloaded: Boolean) {
                    if (!downloaded) {
                        Toast.makeText(context, R.string.tarifa_plana_descarga_no_posible, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }

    override fun getItemCount() = documentos.size
}
