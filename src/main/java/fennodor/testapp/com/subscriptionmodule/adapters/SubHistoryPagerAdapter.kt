/*
 * Feeds a ViewPager2 from a list of titled fragments, one page per entry, in list order.
 */
package fennodor.testapp.com.subscriptionmodule.adapters

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SubHistoryPagerAdapter(activity: AppCompatActivity, private val childList : ArrayList<HistoryChild>)
    : FragmentStateAdapter(activity) {

    /**
     * Gives back the stored fragment instance for that page instead of building a new one.
     */
    override fun createFragment(position: Int): Fragment {
        return childList[position].child
    }
    override fun getItemCount(): Int {
        return childList.size
    }
    data class HistoryChild(var title : String, var child : Fragment)
}
