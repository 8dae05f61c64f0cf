/*
 * Turns each SuperDialogButtonModel into a MainButton row of the dialog's list. Binding sets the
 * row's label and optional text colour. A row tap runs the model's action, if any, and then the
 * closeDialog lambda supplied by the dialog, so every tap closes it.
 */
package com.fennodor.superDialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.euphratesmedia.webservicehelpers.R
import com.fennodor.views.MainButton

class SDAdapter(
    val context: Context,
    val dataList: ArrayList<SuperDialogButtonModel>,
    val closeDialog: () -> Unit,
) : RecyclerView.Adapter<SDAdapter.MyViewHolder>() {
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = dataList[position]

        // A string resource wins over the plain title. With neither set, the label shows empty.
        if (item.titleRes != null) {
            holder.button.text = context.getString(item.titleRes)
        } else {
            holder.button.text = item.title
        }

        // 0 keeps the layout's own colour. Any other value is used as a colour resource id, not as
        // an ARGB value.
        if (item.color != 0) holder.button.setTextColor(ContextCompat.getColor(context, item.color))

        holder.itemView.setOnClickListener { view ->
            onItemClicked(item, this, view)
        }
    }

    companion object {
        fun onItemClicked(item: SuperDialogButtonModel, adapter: SDAdapter, view: View) {
            item.onClicked?.invoke()
            adapter.closeDialog()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_of_sd, parent, false)
        return MyViewHolder(itemView)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var button: MainButton = itemView.findViewById(R.id.button)
    }

    /**
     * Ids equal positions, so an id follows the row slot rather than the button model.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
