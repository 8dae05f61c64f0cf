/*
 * Seven constants; None comes first, so its ordinal is 0.
 */
package com.telroNor

import com.fennodor.superClasses.BaseEnumInterface

/** Filters of the library list. */
enum class LibraryFilterMode : BaseEnumInterface {
    None, Downloaded, Text, Audio, Plus, PDF, Video
}
