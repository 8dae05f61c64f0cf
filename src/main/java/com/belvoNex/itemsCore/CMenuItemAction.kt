/*
 * Every action a context-menu entry can carry; the menu creators in this package attach one value
 * to each CMenuItem they build.
 */
package com.belvoNex.itemsCore

/** What a context-menu entry (CMenuItem) does when the user picks it. */
enum class CMenuItemAction {
    AboutBook,
    AddToPhoneScreen,
    AddToBasket,
    AddToRead,
    ShowToc,
    AddToFav,
    UnFav,
    DeleteFile,
    DeleteSampleFile,
    DeleteAudioFile,
    DeleteVideoFile,
    DeleteBook,
    DeletePlusBook,
    RemoveFromRead,
    RemoveFromReading,
    AddToList,
    RemoveFromCustomList,
    Gift
}
