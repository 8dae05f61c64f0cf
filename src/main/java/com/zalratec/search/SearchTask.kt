/*
 * Searches every spine section of an EPUB book for a phrase in the background and returns each
 * case-insensitive literal match with up to about 60 characters of surrounding text. The init
 * block sets up an HtmlSpanner with custom handlers for images and tables. doInBackground walks
 * the spine by index and turns each resource into a Spannable, decrypting it through DecPro first
 * when booker.loader is non-empty, then scans it with a regex matcher. Progress is published once
 * per section and once per hit. A read failure or cancellation returns null instead of a list.
 * Callers start the work through startSearch, which passes the phrase to execute.
 */
package com.zalratec.search

import android.text.Spannable
import com.fennodor.superClasses.CoroutinesAsyncTask
import fennodor.bookModule.security.DecPro
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.ArrayList
import java.util.regex.Pattern
import net.nightwhistler.htmlspanner.HtmlSpanner
import net.nightwhistler.htmlspanner.TagNodeHandler
import net.nightwhistler.htmlspanner.handlers.TableHandler
import net.nightwhistler.pageturner.dto.SearchResult
import net.nightwhistler.pageturner.epub.PageTurnerSpine
import net.nightwhistler.pageturner.view.bookview.Booker
import nl.siegmann.epublib.domain.Book
import nl.siegmann.epublib.domain.Resource

open class SearchTask(val book : Book, val booker : Booker) : CoroutinesAsyncTask<String?, SearchResult?, List<SearchResult>?>() {
    private val htmlSpanner: HtmlSpanner
    fun startSearch(phrase: String) {
        execute(phrase)
    }

    override fun doInBackground(vararg params: String?): List<SearchResult>? {
        val phrase = params[0]!!
        // Pattern.quote makes the phrase match literally, so characters such as "." or "(" typed
        // by the user are not read as regex syntax.
        val p = Pattern.compile(Pattern.quote(phrase), Pattern.CASE_INSENSITIVE)
        val results: MutableList<SearchResult> = ArrayList()
        try {
            val spine = PageTurnerSpine(book)
            val length = spine.size()
            if (length > 0) {
                var i = 0
                while (true) {
                    spine.navigateByIndex(i)
                    // A result with null phrase and text carries only the section index, so the
                    // receiver can tell a per-section tick from a real hit.
                    publishProgress(SearchResult(null, null, i, 0, 0))
                    var text: Spannable? = null
                    // Encrypted books are decrypted before being parsed
                    if (booker.loader != null && booker.loader!!.length > 0) {
                        val decryptKP = DecPro()
                        var res: Resource? = null
                        try {
                            res = spine.currentResource
                            var result: String? = null
                            try {
                                val `is` = res.inputStream
                                result = decryptKP.DecryptionProcessEpub(null, `is`, booker.loader!!)
                                // The decrypted HTML is re-encoded as UTF-8 bytes because
                                // HtmlSpanner is given a stream here rather than the resource's
                                // reader.
                                text = htmlSpanner.fromHtml(ByteArrayInputStream(result.toByteArray(charset("UTF-8"))))
                            } catch (e: IOException) {
                                // Any failure reading one section ends the whole search with null
                                // rather than skipping that section.
                                return null
                            }
                        } catch (e: IOException) {
                            return null
                        }
                    } else {
                        text = htmlSpanner.fromHtml(spine.currentResource.reader)
                    }
                    val m = p.matcher(text)
                    while (m.find()) {
                        // For a match at 100..105 in a 120-character text, contStart is 40 and
                        // contEnd is min(119, 165) = 119, so the window is capped at length - 1.
                        val contStart = Math.max(0, m.start() - 60)
                        val contEnd = Math.min(text.length - 1, m.end() + 60)
                        // Cancellation is checked once per match, so a cancelled search returns
                        // null and not partial results.
                        if (isCancelled) return null
                        val content = text.subSequence(contStart, contEnd).toString()
                        // Trim whitespace and control characters from both ends
                        var bpStart = 0
                        var bpEnd = content.length - 1
                        var hasSeenText = false
                        // The loop first advances bpStart past characters with code at or below a
                        // space, then walks bpEnd back the same way. If the snippet is all such
                        // characters, bpStart passes bpEnd and the result is empty.
                        while (bpStart <= bpEnd) {
                            val testChar = if (hasSeenText) bpEnd else bpStart
                            val isSpace = content[testChar].toInt() <= ' '.toInt()
                            if (!hasSeenText) {
                                if (!isSpace) {
                                    hasSeenText = true
                                } else {
                                    bpStart++
                                }
                            } else {
                                if (!isSpace) {
                                    break
                                } else
                                    bpEnd--
                            }
                        }
                        // bpEnd is inclusive, hence the +1.
                        val resultContent = content.subSequence(bpStart, bpEnd + 1).toString()
                        // m.start() and m.end() are offsets into the whole section's spanned text,
                        // not into resultContent.
                        val result: SearchResult = SearchResult(phrase, resultContent, i, m.start(),
                                m.end())
                        publishProgress(result)
                        results.add(result)
                    }
                    // Sections are visited strictly in spine order. The earlier length > 0 check
                    // keeps an empty spine from being navigated at all.
                    i++
                    if (i >= length) break
                }
            }
            return results
        } catch (e: IOException) {
            return null
        }
    }

    /**
     * Runs at construction, so every search uses these handlers: img and image tags go to a shared
     * DummyHandler, and tables go to TableHandler.
     */
    init {
        htmlSpanner = HtmlSpanner()
        val dummy: TagNodeHandler = DummyHandler()
        htmlSpanner.registerHandler("img", dummy)
        htmlSpanner.registerHandler("image", dummy)
        htmlSpanner.registerHandler("table", TableHandler())
    }
}
