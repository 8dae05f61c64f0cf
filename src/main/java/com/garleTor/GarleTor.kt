/*
 * A wrap-content popup that shows action buttons and a color palette for one text highlight. The
 * init block inflates the layout, binds the views with ButterKnife and wires the listeners.
 * showPopup stores the highlight, clears the palette and shows the delete button only when there
 * is a highlight. It then either shows the window or moves it to the touched point. Each action
 * button passes the stored highlight to the callback and then dismisses, so onGarleTorClosed
 * follows.
 */
package com.garleTor

import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import butterknife.BindView
import butterknife.ButterKnife
import com.data.Highlight
import com.fennodor.reader.R
import com.telleTor.HighlightColorKey
import com.telleTor.HighlightColorsPalette

class GarleTor(private val context: Context, private val callback: GarleTorCallback) :
    PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
    HighlightColorsPalette.Callback {
    /**
     * Vertical shift added to the touched y on both the show and update paths; for example, a
     * touch at y 400 with offsetY 50 places the popup at y 450.
     */
    @JvmField
    var offsetY = 0
    /**
     * Set only by showPopup and passed unchanged to every callback method, so it stays null when
     * the popup was opened without a highlight.
     */
    @JvmField
    var highlight: Highlight? = null
    @BindView(R.id.shareHighlightButton)
    lateinit var shareHighlightButton: ImageView
    @BindView(R.id.addNoteToHighlightButton)
    lateinit var addNoteToHighlightButton: ImageView
    @BindView(R.id.searchHighlightButton)
    lateinit var searchHighlightButton: ImageView
    @BindView(R.id.copyHighlightButton)
    lateinit var copyHighlightButton: ImageView
    @BindView(R.id.deleteHighlightButton)
    lateinit var deleteHighlightButton: ImageView
    @BindView(R.id.highlightColorsPalette)
    lateinit var highlightColorPalette: HighlightColorsPalette
    /**
     * Assigned in init before ButterKnife.bind, which looks up every bound view inside it.
     */
    lateinit var popupView: View



    init {
        // The when has only an else branch, so every context takes the same setup path.
        when (context) {
            else -> {
                popupView = LayoutInflater.from(context).inflate(
                    R.layout.highlight_popup_layout,
                    null,
                    false
                )
                // Binding must come after inflation and before setupListeners, because reading an
                // unbound lateinit view throws UninitializedPropertyAccessException.
                ButterKnife.bind(this, popupView)
                setupListeners()
                setContentView(popupView)
                // Outside touches are not delivered to this window.
                isOutsideTouchable = false
                animationStyle = R.anim.dialog_up
                // Runs on every dismiss, including those done by the button handlers, so
                // onGarleTorClosed always follows the action callback.
                setOnDismissListener({ notifyPopupClosed(this) })
            }
        }
    }

    private fun notifyPopupClosed(popup: GarleTor) {
        popup.callback.onGarleTorClosed()
    }

    /**
     * Callback runs before dismiss, so it gets the current highlight and precedes
     * onGarleTorClosed.
     */
    private fun handleShareClick(popup: GarleTor, view: View) {
        popup.callback.onShareHighlightClicked(popup.highlight)
        popup.dismiss()
    }

    /**
     * Search, add-note, copy and delete follow the same call-then-dismiss order as share.
     */
    private fun handleSearchClick(popup: GarleTor, view: View) {
        popup.callback.onSearchHighlightClicked(popup.highlight)
        popup.dismiss()
    }

    private fun handleAddNoteClick(popup: GarleTor, view: View) {
        popup.callback.onAddNoteToHighlightClicked(popup.highlight)
        popup.dismiss()
    }

    private fun handleCopyClick(popup: GarleTor, view: View) {
        popup.callback.onCopyHighlightClicked(popup.highlight)
        popup.dismiss()
    }

    /**
     * showPopup hides this button when the highlight is null, so it can only be clicked while a
     * highlight is stored.
     */
    private fun handleDeleteClick(popup: GarleTor, view: View) {
        popup.callback.onDeleteHighlightClicked(popup.highlight)
        popup.dismiss()
    }

    private fun setupListeners() {
        shareHighlightButton.setOnClickListener { handleShareClick(this, it) }
        searchHighlightButton.setOnClickListener { handleSearchClick(this, it) }
        addNoteToHighlightButton.setOnClickListener { handleAddNoteClick(this, it) }
        copyHighlightButton.setOnClickListener { handleCopyClick(this, it) }
        deleteHighlightButton.setOnClickListener { handleDeleteClick(this, it) }
        // Lets the palette report picks through onColorSelected.
        highlightColorPalette.callback = this
    }

    /**
     * Unlike the buttons, a color pick does not dismiss, so the popup stays open and further
     * colors can be picked for the same stored highlight.
     */
    override fun onColorSelected(id: HighlightColorKey) {
        callback.onChangedHighlightColor(id, highlight)
    }

    fun showPopup(anchor: View, touchedPoint: Point, highlight: Highlight?) {


        // Runs on every call, whether the popup is being shown or only moved.
        highlightColorPalette.deactiveAllChild()
        this.highlight = highlight
        if (highlight == null) {
            deleteHighlightButton.visibility = View.GONE
        } else {
            deleteHighlightButton.visibility = View.VISIBLE
        }

        // A popup that is already showing is moved rather than shown again; passing -1 as width
        // and height keeps its current size.
        if (isShowing) {
            update(
                touchedPoint.x, touchedPoint.y + offsetY, -1, -1
            )
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, touchedPoint.x, touchedPoint.y + offsetY)

        }
    }

    /**
     * Every highlight parameter is nullable because it is whatever showPopup last stored.
     */
    interface GarleTorCallback {
        fun onSearchHighlightClicked(highlight: Highlight?)
        fun onShareHighlightClicked(highlight: Highlight?)
        fun onAddNoteToHighlightClicked(highlight: Highlight?)
        fun onCopyHighlightClicked(highlight: Highlight?)
        fun onDeleteHighlightClicked(highlight: Highlight?)
        fun onGarleTorClosed()
        fun onChangedHighlightColor(id: HighlightColorKey, highlight: Highlight?)
    }
}
