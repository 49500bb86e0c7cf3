/*
 * Parses a status table into legal conditions, connection metadata, connection data and a list of
 * queues, building each nested object through its own constructor. The first three entries are
 * required; the queue list may be absent.
 */
package app.connection

import java.io.Serializable
import java.util.Hashtable
import java.util.Vector

class ChatStatus(data: Hashtable<String, Any>) : Serializable {

    private val conditionsKey = "CONDICIONES_LEGALES"
    private val metadataKey = "METADATOS_CONEXION"
    private val connectionKey = "DATOS_CONEXION"
    private val queuesKey = "COLAS_DISPONIBLES"

    val queues: ArrayList<ChatQueue> = ArrayList()

    private var legalConditions: LegalConditions
        private set
    val connectionMetadata: Hashtable<String, String>
    val connectionData: ConnectionData

    init {
        legalConditions =
            LegalConditions(data[conditionsKey] as Hashtable<String, Any>)
        // Only the Hashtable type is checked at runtime; its key and value types are not verified
        // until read.
        connectionMetadata =
            data[metadataKey] as Hashtable<String, String>

        connectionData = ConnectionData(data[connectionKey] as Hashtable<String, Any>)

        // Without the key the list stays empty; queues keep the vector's order.
        if (data[queuesKey] != null) {
            for (queueData in data[queuesKey] as Vector<*>) {
                queues.add(
                    ChatQueue(
                        queueData as Hashtable<String, Any>
                    )
                )
            }
        }
    }
}
