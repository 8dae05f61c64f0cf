/*
 * Holds one comment, its vote state and an optional nested reply; the vote helpers set a count
 * from the caller's value, not from the current field.
 */
package com.model

import com.fennodor.models.ActionHandleModel

/** A user comment (or reply) on a product, Gson-parsed from the comment calls. */
class Comment {
    var commentId: String = ""
    var commentText: String? = null
    var date: String? = null
    var hashSender: String? = null
    var liked: Boolean = false
    var disliked: Boolean = false
    var likeCount: Int = 0
    var dislikeCount: Int = 0
    var repliesCount: Int = 0
    var ownerRate: Float = 0f
    var owner: Boolean = false
    var isUserBought: Boolean = false
    var action: ActionHandleModel? = null
    var replyComment: Comment? = null

    /** One more like than count (the count shown before the tap). */
    fun increaseLike(count: Int) {
        likeCount = count + 1
    }

    /**
     * Never goes below zero: count 3 gives 2 and count 0 stays 0. decreaseDislike keeps the same
     * floor.
     */
    fun decreaseLike(count: Int) {
        likeCount = if (count > 0) count - 1 else 0
    }

    fun increaseDislike(count: Int) {
        dislikeCount = count + 1
    }

    fun decreaseDislike(count: Int) {
        dislikeCount = if (count > 0) count - 1 else 0
    }
}
