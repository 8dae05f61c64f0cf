/*
 * Hosts a stack of nested pages inside its own child fragment manager and handles back navigation
 * for that stack. The layout is only an empty holder, and other code pushes pages onto
 * childFragmentManager with back-stack entries. The first child at index 0 is treated as the root
 * page and cast to BaseFragment. backForChild pops one page at a time, while moveToMain and
 * mangeChildFragment go straight back to the root. isHandleBySearchPage lets the top search or
 * category page use up a back press before anything is popped.
 */
package com.quarevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fennodor.superClasses.BaseFragment
import com.soldaria.R

class ChildFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_child, container, false)
    }

    /**
     * True as soon as one nested page has been added with a back-stack entry.
     */
    fun isAddedChild(): Boolean = (childFragmentManager.backStackEntryCount > 0)


    /* when user wants go back this will called and handle backstack for child page */
    fun backForChild(): Boolean {
        // With one entry or none, nothing is popped and false is returned, so the caller can
        // handle back itself. For example, a count of 3 pops to 2 and returns true.
        return if (childFragmentManager.backStackEntryCount > 1) {
            val list = childFragmentManager.fragments
            val fragment = list[childFragmentManager.backStackEntryCount - 1]
            if (fragment == null) {
                childFragmentManager.popBackStackImmediate()
                true
            } else {
                childFragmentManager.popBackStackImmediate()
                true
            }
        } else
            false
    }

    /**
     * The cast throws if the first child is not a BaseFragment, and indexing throws if no child
     * exists.
     */
    fun getFirstChild(): BaseFragment = (childFragmentManager.fragments[0] as BaseFragment)

    /**
     * With more than one entry this returns to the root; otherwise an existing root is told it was
     * selected again. Any exception, such as a failed cast, is printed rather than thrown.
     */
    fun mangeChildFragment() {
        try {
            if (childFragmentManager.backStackEntryCount > 1)
                moveToMain()
            else if (childFragmentManager.fragments.size > 0) {
                (childFragmentManager.fragments[0] as BaseFragment).reselectedThis()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun moveToMain() {
        // popBackStackImmediate runs synchronously, so the count drops on each pass. A count of 4
        // pops three times.
        while (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStackImmediate()
        }

        // After the pops, index 0 holds the root page, and it is reactivated only when it is a
        // BaseFragment.
        val fragment = childFragmentManager.fragments[0] as Fragment
        if (fragment is BaseFragment) {
            fragment.setActive(true)
        }
        System.gc()
    }

    companion object {

        fun newInstance(): ChildFragment {
            return ChildFragment()
        }
    }

    /**
     * The top page's position in the fragments list is taken as backStackEntryCount - 1. True
     * means that page handled back and nothing should be popped.
     */
    fun isHandleBySearchPage(): Boolean {
        val list = childFragmentManager.fragments
        if (list.isEmpty()) return false
        val lastFragmentInBackStack = list[childFragmentManager.backStackEntryCount - 1]
        when (lastFragmentInBackStack) {
            is SearchPageParentFragment -> {
                val catFragment = lastFragmentInBackStack
                // A category page takes the back press only while it has a child level open.
                return if (!catFragment.categoryHasChild()) {
                    false
                } else {
                    catFragment.catBackHandle();true
                }
            }
            is SearchFragment -> {
                val searchFragment = lastFragmentInBackStack
                // A search page in trend mode lets back pass through; in any other mode it resets
                // the search and takes the back press.
                return if (searchFragment.viewMode == SearchFragment.ViewMode.trend) {
                    false
                } else {
                    searchFragment.searchReset();true
                }
            }
            is CategoryTreeParentFragment -> {
                val searchFragmentT = lastFragmentInBackStack
                return if (!searchFragmentT.categoryHasChild()) {
                    false
                } else {
                    searchFragmentT.catBackHandle();true
                }
            }
        }
        return false
    }
}
