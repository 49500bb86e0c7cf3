package converters

/** Builds the parameter maps the screens send with their analytics hits. */
object MapConverter {
    fun toMap(vararg pairs: Pair<String, String>): Map<String, String> = mapOf(*pairs)
}
