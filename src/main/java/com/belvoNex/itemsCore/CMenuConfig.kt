package com.belvoNex.itemsCore

import com.enums.LibraryTypeBook
import fennodor.bookModule.model.HoldBook

/**
 * What the menu decorators decide on: the book the menu is for and the library page it was opened
 * from (null outside the library).
 */
class CMenuConfig(val book: HoldBook, val sourcePage: LibraryTypeBook?)
