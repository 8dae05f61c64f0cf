/*
 * Gson model for one user book list: the books it holds and the list's details, plus a class for a
 * single list-to-book link. A new instance starts with an empty book list and blank list data.
 * Gson may replace these defaults with nulls taken from the JSON.
 */
package fennodor.bookModule.dashboardBookList

import com.google.gson.annotations.SerializedName

import fennodor.bookModule.model.HoldBook

class DashboardBookListModel {
    @SerializedName("books")
    var books: ArrayList<HoldBook>? = ArrayList()

    @SerializedName("listData")
    var listData: ListDataModel?

    init {
        listData = ListDataModel()
    }


    inner class ListDataModel {
        @SerializedName("title")
        var title: String? = ""

        @SerializedName("description")
        var description: String? = ""

        @SerializedName("isPublic")
        var isPublic: Boolean? = false

        @SerializedName("id")
        var id: String? = ""

        @SerializedName("bookCount")
        var bookCount: Int? = 0
    }

    inner class ListItemDataModel {
        @SerializedName("id")
        var id: String? = ""

        @SerializedName("cardId")
        var cardId: String? = ""

        @SerializedName("bookId")
        var bookId: String? = ""
    }

}
