/*
 * Binds PantallaObject items into a RecyclerView that shows at most four cells. For each item, it
 * picks a source: a local file first, then a remote URL. It then shows either an image loaded by
 * Picasso or a plain PDF view. When more than four items exist, the fourth cell carries a "+N"
 * overlay for the hidden rest.
 */
package upload

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenrivan.R
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import upload.model.PantallaObject
import java.io.File
import java.util.ArrayList

class MultipleImagesAdapter(private val context: Context, private val items: ArrayList<PantallaObject>) : RecyclerView.Adapter<MultipleImagesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultipleImagesViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_subidagenerica_imagenes, parent, false)
        return MultipleImagesViewHolder(view)
    }

    override fun onBindViewHolder(holder: MultipleImagesViewHolder, position: Int) {
        val item = items[position]
        // A local path wins over url. An item counts as a PDF when its mimeType contains
        // PantallaObject.PDF.
        if (!item.imageFilePath.isNullOrEmpty()) {
            if(item.mimeType.isNotEmpty() && item.mimeType.contains(PantallaObject.PDF)) loadPDF(holder) else loadImage(holder, Uri.fromFile(File(item.imageFilePath)))
        } else if (!item.url.isNullOrEmpty()) {
            // With no local path, the item counts as uploaded and url is parsed as the image URI.
            item.imgUploaded = true
            if(item.mimeType.isNotEmpty() && item.mimeType.contains(PantallaObject.PDF)) loadPDF(holder) else loadImage(holder, Uri.parse(item.url))
        } else {
            // With no source, only the spinner is hidden, so imageView and pdfView keep the
            // visibility the recycled holder last had.
            holder.loadingView.visibility = View.GONE
        }

        if(item.mimeType.isNotEmpty() && item.mimeType.contains(PantallaObject.PDF)){ //PDF
            // An empty tipo gives a name built from uriImagen, secuencia and the extension.
            holder.nameText.text = if("" == item.tipo) "${item.uriImagen}${item.secuencia}.pdf" else item.tipo
        } else {
            holder.nameText.text = if("" == item.tipo) "${item.uriImagen}${item.secuencia}.jpg" else item.tipo
        }

        // Example: 7 items give position 3 the text "+3" with its icon hidden. The else branch
        // clears the overlay on recycled holders.
        if (position == 3 && items.size > 4) {
            holder.overlay.visibility = View.VISIBLE
            holder.overlayText.text = "+${items.size - 4}"
            holder.overlayIcon.visibility = View.GONE
        } else {
            holder.overlay.visibility = View.GONE
        }
    }

    /**
     * The spinner shows before the request and is hidden in both callbacks, so it goes away on
     * success and on failure. Both caches are skipped, so every bind reloads the image.
     */
    fun loadImage(holder: MultipleImagesViewHolder, uri: Uri?) {
        holder.loadingView.visibility = View.VISIBLE
        holder.imageView.visibility = View.VISIBLE
        holder.pdfView.visibility = View.GONE
        Picasso.get()
            .load(uri)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .fit()
            .placeholder(R.drawable.ic_document)
            .into(holder.imageView, object : Callback {
                override fun onSuccess() {
                    holder.loadingView.visibility = View.GONE
                }

                override fun onError(e: Exception) {
                    holder.loadingView.visibility = View.GONE
                }
            })
    }

    /**
     * No PDF content is rendered; this only swaps the image view for the PDF view and hides the
     * spinner.
     */
    fun loadPDF(holder: MultipleImagesViewHolder) {
        holder.loadingView.visibility = View.GONE
        holder.imageView.visibility = View.GONE
        holder.pdfView.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        // Example: 9 items report 4, so onBindViewHolder never gets a position above 3.
        return if (items.size <= 4) items.size else 4
    }
}
