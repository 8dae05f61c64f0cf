/*
 * Routes navigation requests to the hosting MainActivity. A null action model means "push this
 * fragment", while a model's type string picks one of the activity's top-level pages. The activity
 * is reached by casting the result of getBase() on a context, so that context must resolve to a
 * MainActivity. The replaceFragment overloads route through the injected activity context, and
 * changeChildFragment swaps fragments inside a fragment's own child manager.
 */
package com.dorririx

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.welnonex.MainActivity
import com.fennodor.helpers.getBase
import com.fennodor.models.ActionHandleModel
import com.fennodor.superClasses.BaseFragment
import dagger.hilt.android.qualifiers.ActivityContext
import javax.inject.Inject

class FragmentCentralManger @Inject constructor(
    @param:ActivityContext val mContext: Context?
) {
    /**
     * Passed to addFragment along with the fragment when no action model is given, so callers set
     * it before navigating.
     */
    var sharedView: View? = null

    fun handleAction(context: Context?, fragment: BaseFragment?, model: ActionHandleModel?) {
        if (model == null) {
            (context.getBase() as MainActivity).addFragment(fragment, sharedView)

        } else {
            // An unrecognized type, such as "settings", matches no branch and does nothing; the
            // fragment argument is ignored whenever a model is present.
            when (model.type) {
                "basket" -> (context.getBase() as MainActivity).showBasket()
                "category_home" -> (context.getBase() as MainActivity).showSearchCatPage(true)
                "library" -> (context.getBase() as MainActivity).showLibraryPage(true)
                "profile" -> (context.getBase() as MainActivity).showProfile()
                "plus_page" -> (context.getBase() as MainActivity).showSubPage(true)
                "special_page" -> (context.getBase() as MainActivity).showSpecialPage(true)
                "vitrin" -> (context.getBase() as MainActivity).showHome(true)
            }
        }

    }

    fun changeChildFragment(childFragmentManager: FragmentManager, containerViewId: Int, fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(containerViewId, fragment)
        // Adding to the back stack lets Back restore the previous child rather than leave the
        // parent.
        transaction.addToBackStack(null)
        // commitAllowingStateLoss avoids the exception a plain commit throws after the host's
        // state is saved, but this change may then be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    fun replaceFragment(fragment: BaseFragment?, action: ActionHandleModel?) {
        handleAction(mContext, fragment, action)
    }

    fun replaceFragment(fragment: BaseFragment) {
        handleAction(mContext, fragment, null)
    }
}
