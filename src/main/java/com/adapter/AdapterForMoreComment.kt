/*
 * Shows a list of comments in a RecyclerView, and every row is bound by CommentBaseViewHolder.
 * Callers add comments with setCommentList, which appends to the held list and notifies only the
 * new range, and clear them with clearList. The optional onObjectsClickInterface is handed to each
 * holder when that row is bound.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldaria.R
import com.model.Comment

class AdapterForMoreComment(private val context: Context, private var commentList: ArrayList<Comment>?) : RecyclerView.Adapter<AdapterForMoreComment.MyViewHolder>() {
    var onObjectsClickInterface: OnObjectsClickInterface? = null
    interface OnObjectsClickInterface {
        fun onObjectsClicked(id: Int, comment: Comment)
    }

    fun clearList() {
        commentList?.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return commentList!!.size
    }

    fun setCommentList(commentList: ArrayList<Comment>) {
        // The old size is taken before appending, so the new rows are announced at their real
        // indices. For example, with 10 comments held and 5 passed, rows 10 to 14 are reported as
        // inserted.
        val start = this.commentList?.size ?: 0
        this.commentList?.addAll(commentList)
        notifyItemRangeInserted(start, commentList.size)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val comment_pos = holder.adapterPosition
        val comment = commentList!![comment_pos]
        // The listener is read at bind time, so one assigned later reaches only rows bound after
        // that.
        holder.initData(comment, false, onObjectsClickInterface)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.comment_item_pre_bo, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    inner class MyViewHolder(row: View) : CommentBaseViewHolder(context, row)

}
