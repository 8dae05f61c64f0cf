/*
 * An enum whose constants take BaseEnumInterface's behaviour without overriding any of its
 * members.
 */
package com.synoRa

import com.fennodor.superClasses.BaseEnumInterface

/** Orders of the library list. */
enum class LibrarySortMode : BaseEnumInterface {
    LastModify, Alphabetic, Author, IsPrime
}
