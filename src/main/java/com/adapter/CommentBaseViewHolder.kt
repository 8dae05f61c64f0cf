/*
 * Binds one comment row in a RecyclerView, filling its views from a Comment and routing its taps.
 * Child views are looked up and given the main font once in init; initData then runs on each bind
 * to set text, counts, icon tints and visibility, and to attach fresh click listeners that capture
 * that bind's Comment. Like and dislike taps check network and login, change the Comment's flags
 * and counts at once, update the row, call OnObjectsClickInterface with the view id and Comment,
 * then play a bounce. Report, edit, edit-reply and view-all-replies taps only forward the view id
 * and Comment, with report also gated on network and login.
 */
package com.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.componentFlexViews.DividerComponent
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.PersianClass
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.helpers.getBase
import com.quarevex.ProductOverviewFragment
import com.soldaria.R
import com.dorririx.ExpandableTextViewNew
import com.model.Comment
import com.model.MyBounceInterpolator

open class CommentBaseViewHolder(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every view field is nullable and every use goes through ?., so a layout without one of these
     * ids just skips that view.
     */
    var title: TextView? = null
    var date: TextView? = null
    var buyer: ImageView? = null
    var editComment: ImageView? = null
    var reportComment: ImageView? = null
    var commentRate: RatingBar? = null
    var txtLikeCommentCount: TextView? = null
    var txtDislikeCommentCount: TextView? = null
    var btnDislikeComment: ImageView? = null
    var btnLikeComment: ImageView? = null
    var viewAllReply: TextView? = null
    var replyTitleOfComment: TextView? = null
    var replyDateOfCommentPre: TextView? = null
    var replyRate: RatingBar? = null
    var editReply: ImageView? = null
    var layoutDislike: LinearLayout? = null
    var layoutLike: LinearLayout? = null
    var expandableTextView: ExpandableTextViewNew? = null
    var replyExpandableTextView: TextView? = null

    /**
     * Container for the preview of the first reply; initData shows or hides it as a whole.
     */
    var replayToCommentLayout: View? = null
    var divider: DividerComponent? = null


    /**
     * Runs once per holder, so the lookups are cached and each later initData call reuses them.
     */
    init {
        title = itemView.findViewById(R.id.titleOfCommentPre)
        date = itemView.findViewById(R.id.dateOfCommentPre)
        buyer = itemView.findViewById(R.id.buyer)
        editComment = itemView.findViewById(R.id.editComment)
        reportComment = itemView.findViewById(R.id.btn_report_comment)
        txtLikeCommentCount = itemView.findViewById(R.id.like_comment_count)
        txtDislikeCommentCount = itemView.findViewById(R.id.dislike_comment_count)
        btnDislikeComment = itemView.findViewById(R.id.btn_dislike_comment)
        btnLikeComment = itemView.findViewById(R.id.btn_like_comment)
        viewAllReply = itemView.findViewById(R.id.allReply)
        replyTitleOfComment = itemView.findViewById(R.id.replayTitle)
        replyDateOfCommentPre = itemView.findViewById(R.id.replayDate)
        editReply = itemView.findViewById(R.id.editReply)

        layoutDislike = itemView.findViewById(R.id.layout_dislike_comment)
        layoutLike = itemView.findViewById(R.id.layout_like_comment)
        commentRate = itemView.findViewById(R.id.rateBar)
        replyRate = itemView.findViewById(R.id.replayRateBar)
        expandableTextView = itemView.findViewById(R.id.comment)
        replyExpandableTextView = itemView.findViewById(R.id.replayText)

        replayToCommentLayout = itemView.findViewById(R.id.replayToCommentLayout)
        divider = itemView.findViewById(R.id.divider)

        title?.setTypeface(FontHelper.mainFont(context))
        date?.setTypeface(FontHelper.mainFont(context))
        txtLikeCommentCount?.setTypeface(FontHelper.mainFont(context))
        txtDislikeCommentCount?.setTypeface(FontHelper.mainFont(context))
        viewAllReply?.setTypeface(FontHelper.mainFont(context))
        replyTitleOfComment?.setTypeface(FontHelper.mainFont(context))
        replyDateOfCommentPre?.setTypeface(FontHelper.mainFont(context))

        expandableTextView?.setTypeface(FontHelper.mainFont(context))
        replyExpandableTextView?.setTypeface(FontHelper.mainFont(context))
    }

    /**
     * The holder passed in is this same instance, captured in initData. Without network nothing
     * happens here; without login the login screen is shown and the callback is not called.
     */
    private fun onReportClick(holder: CommentBaseViewHolder, onObjectsClickInterface: AdapterForMoreComment.OnObjectsClickInterface?, comment: Comment, view: View) {
        if (StaticMethods.isNetworkAvailable(holder.context, true)) {
            if (!UserInfoManager.userIsLogin(holder.context))
                ProductOverviewFragment.showLogin(holder.context)
            else {
                onObjectsClickInterface?.onObjectsClicked(view.id, comment)
            }
        }
    }

    /**
     * Shares its gating with onLikeClick and mirrors it, with like and dislike swapped.
     */
    private fun onDislikeClick(holder: CommentBaseViewHolder, comment: Comment, onObjectsClickInterface: AdapterForMoreComment.OnObjectsClickInterface?, view: View) {
        if (StaticMethods.isNetworkAvailable(holder.context, true)) {
            if (!UserInfoManager.userIsLogin(holder.context)) {
                ProductOverviewFragment.showLogin(holder.context)
            } else {
                // Trace: a comment with liked=true and disliked=false gets a dislike tap, so the
                // else branch runs. The dislike icon turns active, increaseDislike runs, the like
                // icon turns inactive, decreaseLike runs, and the comment ends with disliked=true
                // and liked=false, so the two flags are never both true after a tap.
                if (comment.disliked) {
                    // Tint colours are read from theme attributes, so getBase(context) must
                    // resolve to an Activity for the cast to succeed.
                    holder.btnDislikeComment?.setColorFilter(ContextCompat.getColor(
                            holder.context,
                            AttributeHelper.get((getBase(holder.context) as Activity), R.attr.iconsDeActiveColor)))
                    // The count label is refreshed from comment.dislikeCount after this call, so
                    // it shows whatever the Comment now holds.
                    comment.decreaseDislike(comment.dislikeCount)
                    holder.txtDislikeCommentCount?.text = PersianClass.farsiNumbers(comment.dislikeCount.toString())
                    comment.disliked = false
                } else {
                    holder.btnDislikeComment?.setColorFilter(ContextCompat.getColor(
                            holder.context,
                            AttributeHelper.get((getBase(holder.context) as Activity), R.attr.iconsActiveColor)))
                    comment.increaseDislike(comment.dislikeCount)
                    holder.txtDislikeCommentCount?.text = PersianClass.farsiNumbers(comment.dislikeCount.toString())
                    if (comment.liked) {
                        holder.btnLikeComment?.setColorFilter(ContextCompat.getColor(
                                holder.context,
                                AttributeHelper.get((getBase(holder.context) as Activity), R.attr.iconsDeActiveColor)))
                        comment.decreaseLike(comment.likeCount)
                        holder.txtLikeCommentCount?.text = PersianClass.farsiNumbers(comment.likeCount.toString())
                        comment.liked = false
                    }
                    comment.disliked = true
                }
                // Runs after the local change, so the listener receives the Comment with its
                // updated flags and counts.
                onObjectsClickInterface?.onObjectsClicked(view.id, comment)
                // The bounce runs only on the logged-in path, after the callback.
                holder.animateView(holder.btnDislikeComment)
            }
        }
    }

    /**
     * A second tap on an active like undoes it; the first tap on an inactive like also clears any
     * dislike, as traced in onDislikeClick.
     */
    private fun onLikeClick(holder: CommentBaseViewHolder, comment: Comment, onObjectsClickInterface: AdapterForMoreComment.OnObjectsClickInterface?, view: View) {
        if (StaticMethods.isNetworkAvailable(holder.context, true)) {
            if (!UserInfoManager.userIsLogin(holder.context)) {
                ProductOverviewFragment.showLogin(holder.context)
            } else {
                if (comment.liked) {
                    holder.btnLikeComment?.setColorFilter(ContextCompat.getColor(
                            holder.context,
                            AttributeHelper.get((getBase(holder.context) as Activity), R.attr.iconsDeActiveColor)))
                    comment.decreaseLike(comment.likeCount)
                    holder.txtLikeCommentCount?.text = PersianClass.farsiNumbers(comment.likeCount.toString())
                    comment.liked = false
                } else {
                    holder.btnLikeComment?.setColorFilter(ContextCompat.getColor(
                            holder.context,
                            AttributeHelper.get((getBase(holder.context) as Activity), R.attr.iconsActiveColor)))
                    comment.increaseLike(comment.likeCount)
                    holder.txtLikeCommentCount?.text = PersianClass.farsiNumbers(comment.likeCount.toString())
                    if (comment.disliked) {
                        holder.btnDislikeComment?.setColorFilter(ContextCompat.getColor(
                                holder.context,
                                AttributeHelper.get((getBase(holder.context) as Activity), R.attr.iconsDeActiveColor)))
                        comment.decreaseDislike(comment.dislikeCount)
                        holder.txtDislikeCommentCount?.text = PersianClass.farsiNumbers(comment.dislikeCount.toString())
                        comment.disliked = false
                    }
                    comment.liked = true
                }
                onObjectsClickInterface?.onObjectsClicked(view.id, comment)
                holder.animateView(holder.btnLikeComment)
            }
        }
    }

    /**
     * This method and the two below skip the network and login checks; the listener tells them
     * apart by view id.
     */
    private fun onEditCommentClick(onObjectsClickInterface: AdapterForMoreComment.OnObjectsClickInterface?, comment: Comment, view: View) {
        onObjectsClickInterface?.onObjectsClicked(view.id, comment)
    }

    private fun onViewAllRepliesClick(onObjectsClickInterface: AdapterForMoreComment.OnObjectsClickInterface?, comment: Comment, view: View) {
        onObjectsClickInterface?.onObjectsClicked(view.id, comment)
    }

    private fun onEditReplyClick(onObjectsClickInterface: AdapterForMoreComment.OnObjectsClickInterface?, comment: Comment, view: View) {
        onObjectsClickInterface?.onObjectsClicked(view.id, comment)
    }


    /**
     * Loads a new Animation on each call, so taps in quick succession each get their own instance.
     * A null view starts nothing.
     */
    fun animateView(view: View?) {
        val myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce)
        val interpolator = MyBounceInterpolator(0.2, 20.0)
        myAnim.interpolator = interpolator
        // The listener's three callbacks are all empty, so nothing happens when the bounce starts,
        // repeats or ends.
        myAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}
        })
        view?.startAnimation(myAnim)
    }

    /**
     * Must run on every bind before any tap. Listeners set here replace those from the previous
     * bind, so a recycled holder never acts on a Comment it showed earlier.
     */
    fun initData(comment: Comment, isReplayList: Boolean, onObjectsClickInterface: AdapterForMoreComment.OnObjectsClickInterface?) {
        title?.text = comment.hashSender
        expandableTextView?.text = comment.commentText

        txtDislikeCommentCount?.text = PersianClass.farsiNumbers(comment.dislikeCount.toString())
        txtLikeCommentCount?.text = PersianClass.farsiNumbers(comment.likeCount.toString())
        // Formatting with "%s" returns the converted digits unchanged.
        date?.text = String.format("%s", PersianClass.farsiNumbers(comment.date))

        // Tints are set on both branches so a recycled row never keeps the previous comment's
        // active colour.
        if (comment.disliked) {
            btnDislikeComment?.setColorFilter(ContextCompat.getColor(
                    context,
                    AttributeHelper.get((getBase(context) as Activity), R.attr.iconsActiveColor)))
        } else {
            btnDislikeComment?.setColorFilter(ContextCompat.getColor(
                    context,
                    AttributeHelper.get((getBase(context) as Activity), R.attr.iconsDeActiveColor)))
        }

        if (comment.liked) {
            btnLikeComment?.setColorFilter(ContextCompat.getColor(
                    context,
                    AttributeHelper.get((getBase(context) as Activity), R.attr.iconsActiveColor)))
        } else {
            btnLikeComment?.setColorFilter(ContextCompat.getColor(
                    context,
                    AttributeHelper.get((getBase(context) as Activity), R.attr.iconsDeActiveColor)))
        }

        // Captured so the lambdas below can pass this holder to the private handlers.
        val holder = this
        reportComment?.setOnClickListener { view -> onReportClick(holder, onObjectsClickInterface, comment, view) }
        layoutDislike?.setOnClickListener { view -> onDislikeClick(holder, comment, onObjectsClickInterface, view) }
        layoutLike?.setOnClickListener { view -> onLikeClick(holder, comment, onObjectsClickInterface, view) }
        editComment?.setOnClickListener { view -> onEditCommentClick(onObjectsClickInterface, comment, view) }

        // The label holds only the converted reply count, with no other text.
        viewAllReply?.text = String.format("%s", PersianClass.farsiNumbers(comment.repliesCount.toString()))
        viewAllReply?.setOnClickListener { view -> onViewAllRepliesClick(onObjectsClickInterface, comment, view) }

        editReply?.setOnClickListener { view -> onEditReplyClick(onObjectsClickInterface, comment, view) }

        // replyComment may be null, so the reply text and the fields read from it below are
        // nullable.
        val replyComment = comment.replyComment
        val replyText = replyComment?.commentText

        // The reply preview is shown only outside the reply list and when a non-empty reply exists
        if (!isReplayList && comment.repliesCount > 0 && (replyText != null) && (replyText.isNotEmpty())) {
            replayToCommentLayout?.visibility = View.VISIBLE
            replyExpandableTextView?.text = replyComment?.commentText
            replyTitleOfComment?.text = replyComment?.hashSender
            replyDateOfCommentPre?.text = String.format("%s", PersianClass.farsiNumbers(replyComment?.date))
            // Compared with true because replyComment is nullable; a null reply or a false owner
            // hides the edit button.
            if (replyComment?.owner == true) {
                editReply?.visibility = View.VISIBLE
            } else {
                editReply?.visibility = View.GONE
            }
        } else {
            replayToCommentLayout?.visibility = View.GONE
        }

        // Inside a reply list both the view-all control and the reply preview above are hidden.
        if (!isReplayList) {
            viewAllReply?.visibility = View.VISIBLE
        } else {
            viewAllReply?.visibility = View.GONE
        }

        // Only the comment's owner sees the edit button; GONE removes its space from the row.
        if (comment.owner) {
            editComment?.visibility = View.VISIBLE
        } else {
            editComment?.visibility = View.GONE
        }

        // INVISIBLE keeps the badge's space, so rows with and without it line up the same way.
        if (comment.isUserBought) {
            buyer?.visibility = View.VISIBLE
        } else {
            buyer?.visibility = View.INVISIBLE
        }

        // The reply rating falls back to 0f when there is no reply, so a recycled row clears stars
        // left from an earlier reply even though its preview is hidden.
        val ownerRate = comment.ownerRate
        val replyOwnerRate: Float? = replyComment?.ownerRate

        commentRate?.rating = ownerRate
        replyRate?.rating = replyOwnerRate ?: 0f

    }

}
