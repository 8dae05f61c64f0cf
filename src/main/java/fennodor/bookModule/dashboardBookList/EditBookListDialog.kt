/*
 * Dialog for renaming an existing user book list. When its view is built, it reads the list's
 * current title from DashboardBookListDBHelper and shows it in the input. Submitting posts the new
 * title to the update endpoint, along with the description and visibility the stored list already
 * has. On success the callback receives the response tagged EditExisted and the dialog closes. On
 * error the callback is told of the failure and the dialog stays open.
 */
package fennodor.bookModule.dashboardBookList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.newAPI.APINameList
import com.fennodor.superClasses.BaseDialogFragment

import fennodor.bookModule.R
import fennodor.bookModule.enums.UserCustomListActionType
import fennodor.bookModule.interfaces.DashboardBookListDialogsInterface
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener

import org.json.JSONObject

class EditBookListDialog(private val listId: String = "", private val editListCallback: DashboardBookListDialogsInterface? = null) :
    BaseDialogFragment(true) {
    private lateinit var inputTitle: EditText

    /** A dialog the system recreates has lost its list and its caller's callback, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listId.isEmpty()) dismissAllowingStateLoss()
    }

    override fun getFragmentLayout(): Int {
        return R.layout.create_book_list_layout
    }

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
        val title = view.findViewById<TextView>(R.id.titleLabel)
        inputTitle = view.findViewById(R.id.inputTitle)
        val submit = view.findViewById<TextView>(R.id.submit)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        title.typeface = FontHelper.getMainBoldFont(context)
        inputTitle.typeface = FontHelper.mainFont(context)
        submit.typeface = FontHelper.mainFont(context)
        cancel.typeface = FontHelper.mainFont(context)
        title.text = context!!.getString(R.string.editUserBoolList)

        val dialogHintText = view.findViewById<TextView>(R.id.subTitle)
        dialogHintText.typeface = FontHelper.mainFont(context)

        submit.text = "ویرایش"

        submit.setOnClickListener {
            onSubmitClick(it)
        }

        cancel.setOnClickListener {
            onCancelClick(it)
        }


        // The helper is assigned only here, so updateList must not run before the view is created;
        // reading the lateinit field before then throws.
        dashboardBookListDBHelper = DashboardBookListDBHelper(context!!)
        val itemTitle = dashboardBookListDBHelper.getListTitle(listId)
        inputTitle.setText(itemTitle)
        // Puts the cursor after the loaded title, so typing extends the title instead of starting
        // before it.
        inputTitle.setSelection(inputTitle.text.length)

    }

    override fun onDialogClose() {
        // Hides the keyboard raised for the title field whenever the dialog closes.
        StaticMethods.hideKeyboard(context, inputTitle)
    }

    override fun configViewModel() {

    }

    private lateinit var dashboardBookListDBHelper: DashboardBookListDBHelper
    private fun onSubmitClick(view: View) {
        StaticMethods.hideKeyboard(context, view)

        updateList(listId, inputTitle.text.toString())

    }


    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()

    }

    /**
     * Even though this method is public, it relies on dashboardBookListDBHelper, which
     * onCreateViewBase sets. The title is sent exactly as typed.
     */
    fun updateList(listId: String, title: String) {

        val userCustomListAPIEntity = APIEntity().apply {
            addParam("listId", listId)
            addParam("title", title)
            // Description and visibility are sent as the stored list has them.
            val stored = dashboardBookListDBHelper.getAll().firstOrNull { it.listData?.id == listId }?.listData
            addParam("description", stored?.description ?: "")
            addParam("isPublic", stored?.isPublic ?: false)
        }


        val apiClient = APIClient(
            context,
            APINameList.UPDATE_DASHBOARD_BOOK_LIST,
            false
        )

        apiClient.setListenerNew(object : APIInterfaceListener {
            override fun onError(`object`: JSONObject) {
                editListCallback?.userListTaskFailed()
            }

            // The dialog is dismissed only here, so after a failed request the typed title stays
            // in place for another try.
            override fun onSuccessJSONObject(`object`: JSONObject) {
                editListCallback?.userListTaskIsDone(`object`, UserCustomListActionType.EditExisted)
                dismiss()
            }
        })

        apiClient.postData(userCustomListAPIEntity, false, false)
    }


}
