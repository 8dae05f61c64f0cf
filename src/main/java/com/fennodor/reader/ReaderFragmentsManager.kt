/*
 * Routes every reader page change through one method, which either resets to the root or stacks a
 * page, keyed on the root's tag.
 */
package com.fennodor.reader

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Switches the reader screen's pages in R.id.content_frame. The first page shown (the reading
 * page) is the root; other pages (menus, search) go on the back stack above it, so back returns
 * to reading. Showing a page of the root's class again clears the pages above the root.
 */
object ReaderFragmentsManager {
    private const val ROOT_TAG = "reader_root"

    @JvmStatic
    fun changeFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        // Transactions on a destroyed manager throw, so late calls are dropped.
        if (fragmentManager.isDestroyed) return
        val current = fragmentManager.findFragmentById(R.id.content_frame)
        val root = fragmentManager.findFragmentByTag(ROOT_TAG)
        // For example, with a reading page as root, a search page is pushed; asking for the
        // reading page again pops the search page and makes the new instance the root.
        if (current == null || root == null || root.javaClass == fragment.javaClass) {
            // popBackStackImmediate throws once state is saved, hence the guard; a null name with
            // INCLUSIVE empties the whole stack.
            if (fragmentManager.backStackEntryCount > 0 && !fragmentManager.isStateSaved) {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment, ROOT_TAG)
                .commitAllowingStateLoss()
        } else {
            fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(fragment.javaClass.simpleName)
                .commitAllowingStateLoss()
        }
    }
}
