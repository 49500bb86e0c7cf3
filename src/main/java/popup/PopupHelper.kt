package popup

import java.util.Hashtable

/**
 * Reads a PANTALLA table: "00_TITULO" is its title, the "NN_LIN_PAN_..." entries its lines.
 */
object PopupHelper {

    @JvmStatic
    fun extractTitle(screen: Hashtable<*, *>): String? =
        screen.keys.map { it.toString() }.sorted().firstOrNull { it.endsWith("_TITULO") }?.let { screen[it] as? String }

    @JvmStatic
    fun extractText(screen: Hashtable<*, *>): String? {
        val lines = screen.keys.map { it.toString() }.filter { it.contains("_LIN_PAN_") }.sorted()
        return if (lines.isEmpty()) null else lines.joinToString("\n") { screen[it].toString() }
    }
}
