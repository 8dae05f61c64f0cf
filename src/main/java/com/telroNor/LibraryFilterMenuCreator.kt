/*
 * Builds the library filter menu for one list type, as a list of overflow items that pair a label
 * with a LibraryFilterMode. The None entry always comes first, followed by the filters that suit
 * that list type.
 */
package com.telroNor

import com.belvoNex.itemsCore.ItemOverFlowModel
import com.enums.LibraryTypeBook
import com.soldaria.R

class LibraryFilterMenuCreator(listType: LibraryTypeBook) :
    ArrayList<ItemOverFlowModel>() {
    init {
        add(ItemOverFlowModel(R.string.allBooksFilter, LibraryFilterMode.None))

        // Any list type not named below falls to the empty else branch, so its menu holds only the
        // None entry.
        when (listType) {
            LibraryTypeBook.AllBooks -> {
                add(ItemOverFlowModel(R.string.downloadedBooksFilter, LibraryFilterMode.Downloaded))
                add(ItemOverFlowModel(R.string.allTextBooks, LibraryFilterMode.Text))
                add(ItemOverFlowModel(R.string.allAudioBooks, LibraryFilterMode.Audio))
            }

            // Download and reading lists offer Plus in place of Downloaded, followed by the text
            // and audio filters.
            LibraryTypeBook.AllDownloadBooks,
            LibraryTypeBook.AllReadingBooks,
            -> {
                add(ItemOverFlowModel(R.string.subBooksFilter, LibraryFilterMode.Plus))
                add(ItemOverFlowModel(R.string.allTextBooks, LibraryFilterMode.Text))
                add(ItemOverFlowModel(R.string.allAudioBooks, LibraryFilterMode.Audio))
            }

            // Audio and video lists get Plus and Downloaded but no text or audio filter.
            LibraryTypeBook.AllAudio, LibraryTypeBook.AllVideos -> {

                add(ItemOverFlowModel(R.string.subBooksFilter, LibraryFilterMode.Plus))
                add(ItemOverFlowModel(R.string.downloadedBooksFilter, LibraryFilterMode.Downloaded))

            }

            else -> {}
        }
    }
}
