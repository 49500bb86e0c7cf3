/*
 * Builds UploadItemDocument entries from the Vector stored under the files key in the table; if
 * that key is missing, the list is empty.
 */
package app.documents

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

class MultiPartUpload(table: Hashtable<*, *>) : Serializable {

    private val filesKey = "FICHEROS"
    val files = arrayListOf<UploadItemDocument>()

    init {
        val vector = table[filesKey] as Vector<*>? ?: Vector<Any>()
        vector.forEach { docsElement ->
            files.add(UploadItemDocument(docsElement as Hashtable<*, *>))
        }
    }
}
