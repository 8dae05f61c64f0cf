/*
 * Lets a ViewModelProvider build ReadingFragmentViewModel with the application and a book id,
 * which a no-argument construction could not supply.
 */
package com.mellerio

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Builds the reader's annotation ViewModel for one book. */
class ReadingFragmentVMFactory(
    private val application: Application,
    private val bookId: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True for ReadingFragmentViewModel or any supertype of it, such as ViewModel itself.
        if (modelClass.isAssignableFrom(ReadingFragmentViewModel::class.java)) {
            return ReadingFragmentViewModel(application, bookId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
