/*
 * Tag handler that makes HtmlSpanner drop a tag and everything inside it.
 */
package com.zalratec.search

import android.text.SpannableStringBuilder
import net.nightwhistler.htmlspanner.TagNode
import net.nightwhistler.htmlspanner.TagNodeHandler

/**
 * Ignores a tag (images while searching): writes nothing for it, so only text is searched.
 */
class DummyHandler : TagNodeHandler() {

    /**
     * Returning true tells the spanner that this handler renders the children itself, so with the
     * empty handleTagNode they are skipped.
     */
    override fun rendersContent(): Boolean = true

    override fun handleTagNode(node: TagNode, builder: SpannableStringBuilder, start: Int, end: Int) {
        // nothing is written for an ignored tag
    }
}
