/*
 * Tells DiffUtil how two lists of HoldBook differ. Items count as the same only when they are the
 * very same object, and their contents match when equals() holds.
 */
package com.dorririx

import androidx.recyclerview.widget.DiffUtil
import fennodor.bookModule.model.HoldBook

class RecyclerDiffCallback(newPersons: ArrayList<HoldBook>, oldPersons: ArrayList<HoldBook>) : DiffUtil.Callback() {

    private val  newList: ArrayList<HoldBook> = newPersons
    private val  oldList: ArrayList<HoldBook> = oldPersons

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // This uses reference identity, so an equal but freshly created HoldBook is treated as a
        // removal plus an insertion rather than a change.
        return oldList.get(oldItemPosition) === newList.get(newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList.get(oldItemPosition) == newList.get(newItemPosition)
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // Keeps the default behaviour, which returns null so that changed rows are fully rebound.
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
