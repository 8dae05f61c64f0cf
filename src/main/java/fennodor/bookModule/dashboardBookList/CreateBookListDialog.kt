/*
 * Shows a dialog that asks for a title and creates a new private book list on the server,
 * optionally with one book already in it. The submit click checks the field, disables the button,
 * hides the keyboard and calls createList, which posts the request. Its listener re-enables submit
 * on either outcome and reports to the callback. On success it also sends an analytics event and
 * dismisses. inputTitle and submit are bound in onCreateViewBase, and both the listener and
 * onDialogClose read them.
 */
package fennodor.bookModule.dashboardBookList

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galtemex.analyticsmodule.helper.getAnalyticService
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.newAPI.APINameList
import com.fennodor.superClasses.BaseDialogFragment
import com.fennodor.views.MainButton
import fennodor.bookModule.R
import fennodor.bookModule.enums.UserCustomListActionType
import fennodor.bookModule.interfaces.DashboardBookListDialogsInterface
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import org.json.JSONObject

/**
 * bookId is optional and only affects the request body; callback, when set, receives either the
 * created list response or a failure notice.
 */
class CreateBookListDialog(var bookId: String? = null,val callback: DashboardBookListDialogsInterface? = null) : BaseDialogFragment(true),DialogInterface.OnDismissListener {
    override fun getFragmentLayout(): Int {
        return R.layout.create_book_list_layout
    }

    override fun configViewModel() {

    }
    /**
     * Builds the create request: title as typed, isPublic always false, and bookId only when it is
     * non-null and non-empty, so an empty bookId creates an empty list.
     */
    private fun createList(title: String) {
        val param = APIEntity()
        param.addParam("title", title)
        param.addParam("isPublic", false)
        bookId?.let {
            if (it.isNotEmpty()){
                param.addParam("bookId",it)
            }
        }
        val client = APIClient(
            context,
            APINameList.CREATE_DASHBOARD_BOOK_LIST,
            true
        )
        client.setListenerNew(object : APIInterfaceListener{
            override fun onError(response: JSONObject) {
                // Prefers the server's own "error" text when the key exists and is not blank;
                // otherwise falls back to the generic failure string resource.
                val errorMessage = if (response.has("error") && !response.getString("error").isNullOrBlank())response.getString("error") else getString(R.string.generalFailMessage)
                showFailToast(errorMessage)
                callback?.userListTaskFailed()
                // Re-enabling here lets the user retry after a failure, since the click handler
                // disabled the button before sending.
                submit.isEnabled = true
            }

            override fun onSuccessJSONObject(response: JSONObject) {
                // The analytics event carries the same title that was sent to the server.
                getAnalyticService(requireContext()).sendCreateShelfEvent(title)
                showToast("عملیات با موفقیت انجام شد")
                callback?.userListTaskIsDone(response,UserCustomListActionType.CreateNew)
                submit.isEnabled = true
                dismiss()
            }

        })
        client.postData(param, false, true)
    }

    /**
     * Both are lateinit, so reading them before onCreateViewBase has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inputTitle: EditText
    private lateinit var submit: MainButton

    override fun onCreateViewBase(view: View, inflater: LayoutInflater) {
       val titleLabel =  view.findViewById<TextView>(R.id.titleLabel)
        val subTitle =  view.findViewById<TextView>(R.id.subTitle)
        inputTitle =  view.findViewById(R.id.inputTitle)
        submit =  view.findViewById(R.id.submit)
        val cancelButton =  view.findViewById<MainButton>(R.id.cancel)
        titleLabel.typeface = FontHelper.getMainBoldFont(context)
        subTitle.typeface = FontHelper.mainFont(context)
        inputTitle.typeface = FontHelper.mainFont(context)

        submit.setSafeClickListener {
            // Only a zero-length title is rejected; a title of spaces passes through unchanged.
            if (inputTitle.text.isEmpty()){
                inputTitle.error = "وارد کردن نام الزامی است"
                return@setSafeClickListener
            }
            // Disabling before the request blocks repeat submissions while it is pending; both
            // listener branches turn it back on.
            submit.isEnabled = false
            StaticMethods.hideKeyboard(context, it)
            createList(inputTitle.text.toString())
        }
        cancelButton.setSafeClickListener {
            dismiss()
        }
    }

    /**
     * Hides the keyboard still attached to the title field when the dialog closes.
     */
    override fun onDialogClose() {
        StaticMethods.hideKeyboard(context,inputTitle)
    }
}
