/*
 * Looks up the progress bar once, when the holder is created, and keeps it for whichever adapter
 * binds this footer row.
 */
package com.dorririx

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.soldaria.R

/**
 * The "loading more" row at the end of a paged list (layout_loading_item): a spinning progress bar.
 */
class EndOfListLoadingHolder(view: View) : RecyclerView.ViewHolder(view) {
    val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
}
