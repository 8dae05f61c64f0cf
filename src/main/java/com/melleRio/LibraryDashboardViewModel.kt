/*
 * Holds the user's custom book lists for the library dashboard, reading and deleting them through
 * a repository built over two database helpers.
 */
package com.melleRio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import fennodor.bookModule.dashboardBookList.CustomUserBookListRepository
import fennodor.bookModule.dashboardBookList.DashboardBookListDBHelper
import fennodor.bookModule.dashboardBookList.DashboardBookListItemDBHelper
import fennodor.bookModule.dashboardBookList.DashboardBookListModel
import fennodor.bookModule.interfaces.DashboardBookListInterface

class LibraryDashboardViewModel(application: Application) : AndroidViewModel(application){

    val customUserList  : MutableLiveData<ArrayList<DashboardBookListModel>> = MutableLiveData()
    private var repository : CustomUserBookListRepository

    init {
        repository = CustomUserBookListRepository(application, DashboardBookListDBHelper(application), DashboardBookListItemDBHelper(application))
    }



    /**
     * customUserList is not refreshed here, so call getUserBooksFromDB afterwards to show the
     * deletion.
     */
    fun deleteList(listId : String, listener: DashboardBookListInterface?){
        repository.deleteList(listId,listener )
    }

    fun getUserBooksFromDB(){
        // Runs the database read on the calling thread and sets the value directly, so this must
        // be called from the main thread, as LiveData's setValue requires.
        customUserList.value = repository.getAllListFromDB()
    }

}
