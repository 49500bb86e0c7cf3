package upload

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivan.R

/**
 * One cell of the attached-images grid: the picture (or the PDF mark), its name, a loading
 * spinner and the "+N" overlay of the last cell.
 */
class MultipleImagesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView = view.findViewById(R.id.iv_imagen)
    val pdfView: ImageView = view.findViewById(R.id.iv_imagen_pdf)
    val loadingView: View = view.findViewById(R.id.loading)
    val nameText: TextView = view.findViewById(R.id.tv_nombre_archivo)
    val overlay: View = view.findViewById(R.id.rl_overlay)
    val overlayText: TextView = view.findViewById(R.id.tv_overlay)
    val overlayIcon: ImageView = view.findViewById(R.id.iv_overlay)
}
