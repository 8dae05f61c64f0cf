/*
 * Shows recent subscription products as a single fixed horizontal row and treats a tap on the
 * whole block as one action routed to onViewClicked. Nothing is inflated at construction. Each
 * initView call inflates a fresh layout and adds it, so calling initView twice stacks two rows.
 */
package fennodor.testapp.com.subscriptionmodule.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fennodor.superClasses.SpacesItemDecoration

import fennodor.testapp.com.subscriptionmodule.R
import fennodor.testapp.com.subscriptionmodule.adapters.RecentPlusBooksAdapter
import fennodor.testapp.com.subscriptionmodule.models.SimpleProduct

class RecentSubBooksView @kotlin.jvm.JvmOverloads constructor(
    context: Context
) : FrameLayout(context) {
    var onViewClicked: (() -> Unit)? = null

    fun initView(
        products: ArrayList<SimpleProduct>,
    ) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.recent_plus_books_view_layout, this, false)
        val recycleList: RecyclerView = view.findViewById(R.id.recycleList)
        recycleList.adapter = RecentPlusBooksAdapter(
            context,
            products
        )
        // A grid with a span count of 1 in horizontal orientation places every item in one row;
        // the final true reverses the layout order.
        recycleList.layoutManager = GridLayoutManager(
            context,
            1,
            LinearLayoutManager.HORIZONTAL,
            true
        )
        recycleList.addItemDecoration(
            SpacesItemDecoration(
                0,
                0
            )
        )
        // Suppressing layout also stops the list from scrolling, and with nested scrolling off,
        // the row stays fixed inside any scrolling parent.
        recycleList.suppressLayout(true)
        recycleList.isNestedScrollingEnabled = false
        view.setOnClickListener {
            onViewClicked?.invoke()
        }
        addView(view)
    }
}
