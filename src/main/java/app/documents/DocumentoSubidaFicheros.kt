/*
 * Parses one file-upload document entry from a Hashtable into six string fields and a list of
 * items. Each string defaults to "" when its key is missing. Each element of the ITEMS vector is
 * wrapped in UploadItemDocument and added in vector order.
 */
package app.documents

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

class DocumentoSubidaFicheros(table: Hashtable<*, *>) : Serializable {

    private val keyTipo = "TIPO"
    private val keyUrl = "URL"
    private val keyAgrupacion = "AGRUPACION"
    private val keySubtipo = "SUBTIPO"
    private val keyTitulo = "TITULO"
    private val keySubtitulo = "SUBTITULO"
    private val keyItems = "ITEMS"
    val listadoItems = ArrayList<UploadItemDocument>()
    var tipo: String
    var agrupacion: String
    var url: String
    var subtipo: String
        /**
         * subtipo, titulo and subtitulo have private setters, so only init assigns them.
         */
        private set
    var titulo: String
        private set
    var subtitulo: String
        private set

    init {

        this.tipo = table[keyTipo] as String? ?: ""
        this.agrupacion = table[keyAgrupacion] as String? ?: ""
        this.url = table[keyUrl] as String? ?: ""

        this.subtipo = table[keySubtipo] as String? ?: ""
        this.titulo = table[keyTitulo] as String? ?: ""
        this.subtitulo = table[keySubtitulo] as String? ?: ""

        //ITEMS
        val itemsArr = table[keyItems] as Vector<*>? ?: Vector<Any?>()
        if (itemsArr.isNotEmpty()) {
            for (item in itemsArr) {
                // Each ITEMS element must be a Hashtable, or the cast throws; a missing ITEMS
                // leaves listadoItems empty.
                listadoItems.add(UploadItemDocument(item as Hashtable<*, *>))
            }
        }
    }


}
