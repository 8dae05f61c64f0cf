/*
 * Lets a ViewModelProvider build a CommentReplayFragmentViewModel, which needs the application and
 * the action as constructor arguments.
 */
package com.nordaLia

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fennodor.models.ActionHandleModel
import com.melleRio.CommentReplayFragmentViewModel

/**
 * Builds the comment view model for one content's comment action (the action's method and inputs
 * address the comment list on the server).
 */
class CommentReplayVMFactory(
    private val application: Application,
    private val action: ActionHandleModel?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass, so the cast holds only when CommentReplayFragmentViewModel is the
        // class requested.
        return CommentReplayFragmentViewModel(application, action) as T
    }
}
