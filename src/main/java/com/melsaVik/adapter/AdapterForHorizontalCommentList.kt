/*
 * Shows a list of Comment objects as rows with the text, sender, date and owner rating. Text
 * fields pass through PersianClass.farsiNumbers before display. The holder sets fonts and the text
 * view's trimLength and isAllowExpend once, and onBindViewHolder fills the fields and wires taps.
 * The inflater is assigned in the init block at the end of the class, which runs during
 * construction, before RecyclerView can call onCreateViewHolder.
 */
package com.melsaVik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.dorririx.ExpandableTextViewNew
import com.model.CallToActionHandler
import com.model.Comment
import java.util.ArrayList

class AdapterForHorizontalCommentList(private val context: Context, private val commentList: ArrayList<Comment>) :
    RecyclerView.Adapter<AdapterForHorizontalCommentList.MyViewHolder>() {
    private val inflater: LayoutInflater
    override fun getItemCount(): Int {
        return commentList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val comment = commentList[position]
        holder.commentContent.text = PersianClass.farsiNumbers(comment.commentText)
        holder.commentUserName.text = PersianClass.farsiNumbers(comment.hashSender)
        holder.commentDate.text = String.format(PersianClass.farsiNumbers(comment.date))
        // Taps on the comment text and taps on the row both build a CallToActionHandler from
        // comment.action, so either place runs the same action.
        holder.commentContent.setOnClickListener {
            val handler= CallToActionHandler(comment.action)
            handler.doClick(context)
        }
        // ownerRate is handed to the RatingBar as is, with no rounding or range check here.
        holder.commentRatBar.rating = comment.ownerRate

        holder.itemView.setOnClickListener(View.OnClickListener {
            val handler= CallToActionHandler(comment.action)
            handler.doClick(context)
        })


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View
        view = inflater.inflate(R.layout.comment_component_item_layout, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Ids equal positions, so an item's id changes whenever items before it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val commentContent: ExpandableTextViewNew
        val commentUserName: TextView
        val commentDate: TextView
        val commentRatBar: RatingBar
        val commentView: CardView

        init {
            commentContent = view.findViewById(R.id.comment)
            commentUserName = view.findViewById(R.id.commentUserName)
            commentDate = view.findViewById(R.id.commentDate)
            commentRatBar = view.findViewById(R.id.commentRatBar)
            commentView = view.findViewById(R.id.commentView)
            commentContent.typeface = FontHelper.mainFont(context)
            // These are set once per holder, so every comment bound into it shares the same
            // text-view settings.
            commentContent.trimLength = 120
            commentContent.isAllowExpend = false
            commentUserName.typeface = FontHelper.getMainBoldFont(context);
            commentDate.typeface = FontHelper.mainFont(context);
        }
    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
