package om

/** Collection helpers of the app. */
object CollectionUtils {
    @JvmStatic
    fun <T : Comparable<T>> sort(list: MutableList<T>) = list.sort()
}
