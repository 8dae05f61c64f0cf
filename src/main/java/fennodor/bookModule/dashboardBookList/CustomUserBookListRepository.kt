/*
 * Combines the local SQLite tables for the user's custom book lists and their items with the
 * matching server calls. Both delete methods change the local table first and then post the
 * request, so local rows are gone whatever the server answers. Their results go to a
 * DashboardBookListInterface. getAllListFromDB joins each stored list with its books from the item
 * helper, while getAllListFromServer only forwards the raw response to the caller's listener.
 */
package fennodor.bookModule.dashboardBookList

import android.content.Context
import com.fennodor.newAPI.APINameList
import fennodor.bookModule.interfaces.DashboardBookListInterface
import fennodor.bookModule.model.HoldBook
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import org.json.JSONObject
import javax.inject.Inject

/**
 * Dependencies are injected; context may be null and is passed straight to each APIClient.
 */
class CustomUserBookListRepository@Inject constructor(val context: Context?,private val bookListDB : DashboardBookListDBHelper,private val dBookListItemDB: DashboardBookListItemDBHelper) {

    /**
     * True when at least one list row is stored locally; the server is not consulted.
     */
    fun userHasCustomList(): Boolean {
        return bookListDB.getAll().size > 0
    }

    fun insertList(listData: DashboardBookListModel.ListDataModel?){
        bookListDB.insertToDB(listData)
    }

    /**
     * The local row is deleted before the request, so a server failure reaches taskFailed with the
     * row already removed.
     */
    fun deleteList(listId:String,listener: DashboardBookListInterface?){
        bookListDB.deleteItem(listId)
        val param = APIEntity()
        param.addParam("listId", listId)
        val client = APIClient(
            context,
            APINameList.REMOVE_DASHBOARD_BOOK_LIST,
            true
        )
        client.setListenerNew(object : APIInterfaceListener{

            override fun onError(response: JSONObject) {
                listener?.taskFailed(response)
            }

            override fun onSuccessJSONObject(response: JSONObject) {
                listener?.deleteListIsDone(response)
            }

        })
        client.postData(param, false, false)
    }

    fun insertProductToList(product: HoldBook){
        dBookListItemDB.insertToDBWithId(product)
    }

    /**
     * Mutates the models returned by getAll, replacing each one's books with the item helper's
     * result for that list's id.
     */
    fun getAllListFromDB():ArrayList<DashboardBookListModel>{
        val list =  bookListDB.getAll()
        for (item in list){
            item.books = dBookListItemDB.getCustomListBooks(item.listData?.id?:"",0,1)
        }
        return list
    }

    /**
     * Sends no parameters and passes both outcomes to the given listener unchanged; nothing is
     * written to the local tables here.
     */
    fun getAllListFromServer(listener:APIInterfaceListener?){
        val param = APIEntity()
        val client = APIClient(
            context,
            APINameList.GET_DASHBOARD_BOOK_LIST,
            false
        )
        client.setListenerNew(object : APIInterfaceListener{

            override fun onError(response: JSONObject) {
                listener?.onError(response)
            }

            override fun onSuccessJSONObject(response: JSONObject) {
                listener?.onSuccessJSONObject(response)
            }

        })
        client.postData(param, false, false)
    }

    /**
     * Clears only the item table; the list rows remain until deleteAllList is also called.
     */
    fun deleteAllListItems(){
        dBookListItemDB.deleteAllItem()
    }

    fun deleteAllList(){
        bookListDB.deleteAllItem()
    }

    /**
     * Follows the same local-first order as deleteList: the item row is removed, then the server
     * is told, and success reports with a null response.
     */
    fun deleteItemFromList(bookId: String,listId:String,listener: DashboardBookListInterface?){
        dBookListItemDB.deleteOneListItem(listId,bookId)
        val param = APIEntity()
        param.addParam("bookId", bookId).addParam("listId", listId)
        val client = APIClient(
            context,
            APINameList.REMOVE_DASHBOARD_BOOK_LIST_ITEM,
            true
        )
        client.setListenerNew(object : APIInterfaceListener{

            override fun onError(response: JSONObject) {
                listener?.taskFailed(response)
            }

            override fun onSuccessJSONObject(response: JSONObject) {
                listener?.removeProductFromDashboardListIsDone(null)
            }

        })
        client.postData(param, false, false)

    }


}
