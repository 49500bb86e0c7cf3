package maps

import java.util.Hashtable
import java.util.Vector

/**
 * The answer table as plain maps and lists (nested tables and vectors too), ready for JSON.
 */
fun Hashtable<String, Any>.convert(): Map<String, Any?> = entries.associate { it.key to convertValue(it.value) }

private fun convertValue(value: Any?): Any? = when (value) {
    is Hashtable<*, *> -> value.entries.associate { it.key.toString() to convertValue(it.value) }
    is Vector<*> -> value.map { convertValue(it) }
    else -> value
}
