package om

/** Collection helpers of the core modules. */
object CollectionUtils {

    @JvmStatic
    fun <T> arrayListOf(items: Array<T>): ArrayList<T> = ArrayList(items.asList())
}
