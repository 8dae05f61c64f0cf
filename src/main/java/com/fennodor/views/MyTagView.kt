/*
 * Every tag added singly or in a list goes through style, which overwrites its text, background
 * and pressed colours with app colour resources before TagView receives it.
 */
package com.fennodor.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.cunoraz.tagview.Tag
import com.cunoraz.tagview.TagView
import com.euphratesmedia.webservicehelpers.R

/** Tag group whose tags take the app's tag colours. */
class MyTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TagView(context, attrs) {

    /**
     * Mutates and returns the same Tag, so the caller's object carries the app colours afterwards.
     */
    private fun style(tag: Tag): Tag {
        tag.tagTextColor = ContextCompat.getColor(context, R.color.tag_text)
        tag.layoutColor = ContextCompat.getColor(context, R.color.tag_background)
        tag.layoutColorPress = ContextCompat.getColor(context, R.color.tag_background_pressed)
        return tag
    }

    override fun addTag(tag: Tag) {
        super.addTag(style(tag))
    }

    /**
     * Each tag is styled before the whole list is handed on in one call.
     */
    override fun addTags(list: List<Tag>) {
        super.addTags(list.map { style(it) })
    }
}
