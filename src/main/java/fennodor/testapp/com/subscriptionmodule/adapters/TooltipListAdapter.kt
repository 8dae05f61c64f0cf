/*
 * Shows a list of tooltip strings, one text row per string, with digits turned into Persian form.
 * Rows come from a fixed list given to the constructor, and each row's id is its position.
 */
package fennodor.testapp.com.subscriptionmodule.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fennodor.helpers.PersianClass

import fennodor.testapp.com.subscriptionmodule.R

class TooltipListAdapter(private val context: Context, private val dataList:ArrayList<String>) : RecyclerView.Adapter<TooltipListAdapter.MyViewHolder>() {
    override fun getItemCount(): Int {
        return dataList.size
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val text = dataList[position]
        // Only the digits are changed; the rest of the text is shown as given.
        holder.title.text = PersianClass.farsiNumbers(text)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(context)

        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = inflater!!.inflate(R.layout.tooltip_list_item,parent,false)
        return MyViewHolder(v)
    }



    /**
     * The id is just the row index, so row 3 gets id 3 and an item's id changes if items move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
    }

}
