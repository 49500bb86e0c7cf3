package upload

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivan.R

/** A thumbnail cell of MultipleImagesAdapter (item_subidagenerica_imagenes). */
class MultipleImagesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.iv_imagen)
    val pdfView: View = itemView.findViewById(R.id.iv_pdf)
    val loadingView: View = itemView.findViewById(R.id.loading)
    val nameText: TextView = itemView.findViewById(R.id.tv_nombre)
    val overlay: View = itemView.findViewById(R.id.overlay)
    val overlayText: TextView = itemView.findViewById(R.id.tv_overlay)
    val overlayIcon: View = itemView.findViewById(R.id.iv_overlay)
}
