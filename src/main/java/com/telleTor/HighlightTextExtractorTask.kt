/*
 * Extracts the plain text of each highlight from the book's spine in the background. For every
 * highlight it loads the spine resource at its index. If booker.loader is non-empty, that resource
 * is decrypted first. The HTML is then parsed with HtmlSpanner and cut to the start..end character
 * range. Results keep the input order, with an empty string where parsing gave null. An
 * IOException anywhere discards all results and yields an empty list.
 */
package com.telleTor

import com.data.Highlight
import com.fennodor.superClasses.CoroutinesAsyncTask

import fennodor.bookModule.security.DecPro

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

import net.nightwhistler.htmlspanner.HtmlSpanner
import net.nightwhistler.pageturner.epub.PageTurnerSpine
import net.nightwhistler.pageturner.view.bookview.Booker

import nl.siegmann.epublib.domain.Book

/***
 * this task uses book.spine to get the content of each highlight and returns a string of it.
 * background thread usage.
 */
open class HighlightTextExtractorTask(
    private val book: Book,
    private val booker: Booker,

) : CoroutinesAsyncTask<ArrayList<Highlight>, Void, ArrayList<String>>() {

    private val  spanner= HtmlSpanner()

    fun startTask(highlights: ArrayList<Highlight>){
        execute(highlights)
    }
    override fun doInBackground(vararg params: ArrayList<Highlight>): ArrayList<String> {
        // Only the first argument is read.
        val list = params[0]
        val resultList = ArrayList<String>()
        try {
            val spine = PageTurnerSpine(book)
            for (item in list) {
                // A null index, start or end throws NullPointerException, which the IOException
                // handler does not catch.
                val resource = spine.getResourceForIndex(item.index!!)
                var text: CharSequence?
                if (booker.loader != null && booker.loader.length > 0) {
                    //this means epub file is need to be decrypted
                    val xml = resource.inputStream
                    val xmlDec = DecPro().DecryptionProcessEpub(null, xml, booker.loader)

                    //convert string to inputStream
                    val charset: Charset = Charset.forName("UTF-8")
                    // The decrypted string is re-encoded as UTF-8 bytes so the spanner can read it
                    // as a stream.
                    val bytes: ByteArray = xmlDec.toByteArray(charset)
                    val inputStream: InputStream = ByteArrayInputStream(bytes)
                    val content = spanner.fromHtml(inputStream)
                    // subSequence excludes end; a range beyond the parsed length throws
                    // IndexOutOfBoundsException, which is not caught here.
                    text = content?.subSequence(item.start!!, item.end!!)


                } else {
                    val content = spanner.fromHtml(resource.reader)
                    text = content?.subSequence(item.start!!, item.end!!)
                }

                resultList.add(text?.toString() ?: "")


            }

            return resultList
        } catch (e: IOException) {
            // reading the book failed, fall through to an empty result
        }

        // Callers cannot tell a failed read from an empty input list, since both return an empty
        // list.
        return arrayListOf()
    }



}
