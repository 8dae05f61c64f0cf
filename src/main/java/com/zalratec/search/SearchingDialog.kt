/*
 * Shows search progress. showDialog looks up the progress bar and title views and shows the
 * dialog. updateDialog then sets the percentage and a hit count formatted through
 * PersianClass.farsiNumbers. updateDialog must only run after showDialog, because the lateinit
 * views are assigned there.
 */
package com.zalratec.search

import android.content.Context
import android.widget.TextView
import com.daimajia.numberprogressbar.NumberProgressBar
import com.fennodor.helpers.PersianClass
import com.fennodor.reader.R
import com.fennodor.superClasses.BaseDialog

class SearchingDialog(context: Context) : BaseDialog(context, true) {
    lateinit var progressRow: NumberProgressBar
    lateinit var titleBar: TextView


    override fun getContentLayout(): Int {
        return R.layout.searching_dialog
    }


    fun showDialog() {
        progressRow = findViewById(R.id.progressRow)
        titleBar = findViewById(R.id.titleBar)
        show()
    }


    fun updateDialog(percent: Int, resultCount: Int) {
        titleBar.text = String.format(context.getString(R.string.search_hits),
                PersianClass.farsiNumbers(resultCount))
        progressRow.progress = percent
    }
}
