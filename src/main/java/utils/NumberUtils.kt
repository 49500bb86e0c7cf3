package utils

/** Number helpers of the core modules. */
object NumberUtils {

    /** Nearest whole number, so 0.29 * 100 (28.999...) gives 29. */
    @JvmStatic
    fun roundToLong(value: Double): Long = Math.round(value)
}
