/*
 * Wraps the Play in-app review flow for a MainActivity. initReviews creates the manager and
 * requests review info asynchronously, and the companion callback stores that info only when the
 * request succeeds. askForReview launches the flow only once both the manager and the stored info
 * exist, so calling it before the request completes does nothing.
 */
package com.dorririx

import com.welnonex.MainActivity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

class AppReviewRepository(val activity: MainActivity) {

    private var reviewManager: ReviewManager? = null
    private var reviewInfo: ReviewInfo? = null

    companion object {
        fun onReviewError(e: Exception) {
        }

        fun onReviewFlowComplete(task: Task<Void>) {

        }

        /**
         * Because it sits in the companion, this callback can write the private reviewInfo field.
         * A failed task leaves any earlier info in place.
         */
        fun onReviewRequestComplete(
            repository: AppReviewRepository,
            task: Task<ReviewInfo>
        ) {
            if (task.isSuccessful) {
                repository.reviewInfo = task.result
            }
        }

    }

    fun initReviews() {
        reviewManager = ReviewManagerFactory.create(activity)
        reviewManager?.apply {
            this.requestReviewFlow()?.addOnCompleteListener { task ->
                onReviewRequestComplete(
                    this@AppReviewRepository,
                    task
                )
            }
        }

    }

    fun askForReview() {
        reviewInfo?.let { info ->
            reviewManager?.apply {
                launchReviewFlow(activity, info)?.addOnFailureListener { e ->
                    onReviewError(e)
                }?.addOnCompleteListener { task ->
                    onReviewFlowComplete(task)
                }
            }
        }
    }

}
