/*
 * Shows a comment thread in which position 0 is drawn with the full comment layout and every later
 * position with a compact reply row. getItemViewType picks the type from the position,
 * onCreateViewHolder turns the type into a holder, and onBindViewHolder fills whichever holder it
 * gets. The edit button is shown only on replies owned by the user, and its tap goes to
 * onObjectsClickInterface with the button's view id and the reply. addItem appends more replies to
 * replyList and redraws the whole list.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsaVik.componentFlexViews.DividerComponent
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.model.Comment

class CommentReplyListAdapter(
    val context: Context,
    var replyList: MutableList<Comment>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemId(position: Int): Long {
        // The item id is just the position, so after items are added or moved an id points to
        // whatever row now sits at that position.
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return replyList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = replyList[position]

        if (holder is ViewHolder) {
            holder.title.typeface = FontHelper.mainFont(context)
            holder.replyExpandableTextView.typeface = FontHelper.mainFont(context)
            holder.date.typeface = FontHelper.mainFont(context)
            // Only replies marked as owned show the edit button; GONE removes its space on all
            // other replies.
            if (model.owner)
                holder.editReply.visibility = View.VISIBLE
            else
                holder.editReply.visibility = View.GONE

            holder.editReply.setOnClickListener {
                // The edit view's id goes with the model so the shared click interface can tell
                // this action apart from others.
                onObjectsClickInterface?.onObjectsClicked(
                    holder.editReply.id,
                    model
                )
            }

            holder.title.text = model.hashSender
            holder.rateBar.rating = model.ownerRate
            holder.replyExpandableTextView.text = model.commentText
            holder.date.text =
                String.format("%s", PersianClass.farsiNumbers(model.date))
            // Reply rows always hide their top divider.
            holder.divider?.visibility = View.GONE
        } else if (holder is CommentBaseViewHolder) {
            val commentModel = replyList[position]
            // The first row hands its binding, including the click interface, to
            // CommentBaseViewHolder.
            holder.initData(commentModel, true, onObjectsClickInterface)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 0) {
            // Both layouts are inflated from the adapter's context, not the parent's.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_of_comment, parent, false)
            holder = CommentBaseViewHolder(context, view)
        } else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_of_list_reply, parent, false)
            holder = ViewHolder(view)
        }
        return holder
    }

    /**
     * Appends after any existing replies and redraws every row, so the first row keeps the full
     * layout.
     */
    fun addItem(comments: ArrayList<Comment>) {
        replyList.addAll(comments)
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.replayTitle)
        val date: TextView = view.findViewById(R.id.replayDate)
        val editReply: ImageView = view.findViewById(R.id.editReply)
        val replyExpandableTextView: TextView = view.findViewById(R.id.replayText)
        val rateBar: RatingBar = view.findViewById(R.id.replayRateBar)
        val divider: DividerComponent? = view.findViewById(R.id.divider)
        val replyDivider: DividerComponent? = view.findViewById(R.id.replyDivider)

    }

    /**
     * May be null; edit taps then do nothing and CommentBaseViewHolder receives null.
     */
    var onObjectsClickInterface : AdapterForMoreComment.OnObjectsClickInterface ?=null

    // The first row uses the full comment layout, the rest use reply rows
    override fun getItemViewType(position: Int): Int {
        // With three items, position 0 gets type 0 and a CommentBaseViewHolder, and positions 1
        // and 2 get type 1 and a ViewHolder.
        return if (position == 0) 0 else 1
    }

}
