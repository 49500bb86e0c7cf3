/*
 * Holds the screens of an upload flow plus a vector of documents, and answers questions across all
 * screens. The three scans walk listaPantallas and skip any screen whose eliminar flag reads as
 * pending deletion, so marcarParaEliminar hides a screen from their results without removing it
 * from the list.
 */
package upload.model

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

class InfoPantallasObject : Serializable {

    val listaPantallas = ArrayList<PantallaObject>()
    val vectorDocumentos = Vector<Any>()

    /**
     * eliminar defaults to "N", so leaving it out yields an entry that is not marked for deletion.
     */
    fun toKHashtable(nombre: String, tipo: String, id: String, secuencia: String, eliminar: String = "N"): Hashtable<String, Any> {
        return Hashtable<String, Any>().apply {
            put("NOMBRE", nombre)
            put("TIPO", tipo)
            put("ID", id)
            put("SECUENCIA", secuencia)
            put("ELIMINAR", eliminar)
        }
    }

    /**
     * url and imgUploaded are left as they are, so afterwards checkFiles returns false while
     * checkFilesToUpload may still return true.
     */
    fun clearImages() {
        for (pantalla in listaPantallas) {
            pantalla.url_upload = null
            pantalla.imageFilePath = null
        }
    }

    /**
     * True once any screen has a non-empty url_upload and is not pending deletion; later screens
     * cannot turn it back to false.
     */
    fun checkFiles(): Boolean {
        var imagesToUpload = false
        for (pantalla in listaPantallas) {
            if (pantalla.url_upload != null) {
                if (!pantalla.url_upload.equals("")) {
                    if (!pantalla.isPendienteEliminar()) {
                        imagesToUpload = true
                    }
                }
            }
        }
        return imagesToUpload
    }

    fun checkFilesToUpload(): Boolean {
        var imagesToUpload = false
        for (pantalla in listaPantallas) {
            if (pantalla.url != null) {
                if (!pantalla.url.equals("")) {
                    if (!pantalla.isPendienteEliminar()) {
                        imagesToUpload = true
                    }
                }
            }
        }
        return imagesToUpload
    }

    fun getOnlyScreenWithImages(): ArrayList<PantallaObject> {
        val response = ArrayList<PantallaObject>()
        for (pantalla in listaPantallas) {
            // Example: imageFilePath null with url "a.pdf" passes this check, and the screen is
            // then kept unless eliminar is "S" or "s".
            if (pantalla.imageFilePath.isNullOrEmpty() && pantalla.url.isNullOrEmpty()) {
                continue
            }
            if (!pantalla.isPendienteEliminar()) {
                response.add(pantalla)
            }
        }
        return response
    }

    /**
     * Paths and urls stay set.
     */
    fun resetUpload() {
        for (pantalla in listaPantallas) {
            pantalla.imgUploaded = false
        }
        vectorDocumentos.clear()
    }
}
