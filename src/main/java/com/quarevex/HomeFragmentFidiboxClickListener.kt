/*
 * Forwards box timer clicks to the assigned HomeFragment's reloadAll.
 */
package com.quarevex

import com.dorririx.FidiboxTimer

class HomeFragmentFidiboxClickListener : FidiboxTimer.OnFidiboxClickInterface {
    lateinit var fragment: HomeFragment

    override fun clicked() {
        fragment.reloadAll()
    }

}
