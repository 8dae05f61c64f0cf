package fennodor.bookModule.security

import fennodor.bookModule.model.HoldBook

/** Sorts library lists in place. */
object BookSorter {
    @JvmStatic
    fun sortWith(list: MutableList<HoldBook>?, comparator: (HoldBook?, HoldBook?) -> Int) {
        list?.sortWith { a, b -> comparator(a, b) }
    }
}
