package com

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.data.AnnotationState
import com.data.Highlight
import com.fennodor.reader.R

/**
 * Asks for the note of a highlight (shows the highlighted text and the current note). On save the
 * note is written to the highlight, which is marked edited when it already lives in the cloud,
 * and handed back through NoteDialogCallback.finalHighlight.
 */
class AddNoteOnHighlightDialog(
    private val highlight: Highlight = Highlight(),
    private val callback: NoteDialogCallback? = null
) : DialogFragment() {

    /** A dialog the system recreates has lost its highlight and its caller, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) dismissAllowingStateLoss()
    }

    interface NoteDialogCallback {
        fun finalHighlight(highlight: Highlight)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val padding = (16 * resources.displayMetrics.density).toInt()
        val input = EditText(context).apply {
            id = R.id.noteInput
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            minLines = 3
            gravity = Gravity.TOP or Gravity.START
            setHint(R.string.highlight_note_hint)
            setText(highlight.textNote ?: "")
        }
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, 0)
            addView(input)
        }
        return AlertDialog.Builder(context)
            .setTitle(highlight.displayText ?: "")
            .setView(container)
            .setPositiveButton(R.string.highlight_note_save) { _, _ ->
                saveNote(input.text?.toString() ?: "")
            }
            .setNegativeButton(R.string.highlight_note_cancel, null)
            .create()
    }

    private fun saveNote(note: String) {
        highlight.textNote = note.trim()
        if (highlight.cloudId != null && highlight.state != AnnotationState.New) {
            highlight.state = AnnotationState.Edited
        }
        callback?.finalHighlight(highlight)
    }
}
