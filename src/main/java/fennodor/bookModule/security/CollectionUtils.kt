package fennodor.bookModule.security

/** Collection helpers. */
object CollectionUtils {
    /** Removes from collection every element the predicate accepts; true when something was removed. */
    @JvmStatic
    fun <T> removeAll(collection: MutableCollection<T>?, predicate: (T) -> Boolean): Boolean {
        if (collection == null) return false
        val it = collection.iterator()
        var removed = false
        while (it.hasNext()) {
            if (predicate(it.next())) {
                it.remove()
                removed = true
            }
        }
        return removed
    }
}
