/*
 * Fetches, stores and checks the per-book password for downloaded books. getNewPass posts the
 * book's old password and flags to the server, re-encrypts the returned password for local storage
 * through resolveP, saves it in the books database or the plus-mode store, and reports through the
 * shared callback. isValidPass reads the stored password back and decrypts it; for EPUB books it
 * then checks that the first XHTML chapter decrypts into a complete HTML document. callback is
 * global mutable state on this object, so it must be set before getNewPass receives a successful
 * server reply, where it is dereferenced with !!.
 */
package fennodor.bookModule.helper

import android.content.Context
import android.content.Intent

import com.fennodor.helpers.StaticMethods
import com.fennodor.requestsClasses.APIEncryption
import com.fennodor.superDialog.DialogBuilder
import com.fennodor.superDialog.SDialogType
import com.fennodor.superDialog.SuperDialogButtonModel

import fennodor.bookModule.R
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.model.BookPassword
import fennodor.bookModule.model.HoldBook
import fennodor.bookModule.repositories.BasketRepository
import fennodor.bookModule.security.DecPro
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import fennodor.com.fidiboxmodule.FidiboxAPIHelper
import fennodor.com.fidiboxmodule.FidiboxConfig
import fennodor.com.fidiboxmodule.QRActivity

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

import kotlin.jvm.JvmField

import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Element
import org.w3c.dom.Node

object BookResolver {


    /**
     * onError gets false when the device is offline and no request was sent, and true when the
     * request or the server result failed; onSuccess gets the server's output.expired flag, which
     * is true when the reply omits it.
     */
    interface Callback {
        fun onError(isNetworkConnected: Boolean)
        fun onSuccess(expired: Boolean)
    }

    var password: String = ""
    // character codes of the book key prefix
    @JvmField
    var OOPP = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0)

    /**
     * Shared by every caller of getNewPass; the last assignment wins, and on a successful result
     * it must be non-null.
     */
    var callback: Callback? = null
    var callbackForAddToBasket: Callback? = null

    fun getNewPassFromServer(context: Context?, book: HoldBook?) {
    }

    //پس از دریافت پسورد از سرور باید آنرا دیکودینگ نمود
    @JvmStatic
    fun resolveP(context: Context?, p: String, isOriginal: Boolean): String {
        // An empty password stays empty, so isValidPass later reads it as "no password" and
        // returns false.
        if (p == "")
            return ""
        var pp = p
        // getNewPass always passes false, so server passwords are first decrypted with the default
        // key before being re-encrypted.
        if (!isOriginal)
            pp = BookResolver.decryptDefault(pp)
        StaticMethods.logTest.add("2: ")
        // Re-encrypts with BookPassword's newKey so that the stored value can be reversed by
        // decriptPassword in isValidPass.
        val rsaCrypto = BookPassword(context)
        val newKey = rsaCrypto.newKey
        StaticMethods.logTest.add("3:dPass: ")
        return rsaCrypto.encryptPassword(pp, newKey)
    }

    /**
     * Returns the text of the first entry, in the zip's own order, whose name contains the given
     * substring, with every line followed by '\n'. It returns "" when no entry matches or an
     * IOException occurs.
     */
    fun readZipEntryText(zipFile: ZipFile, name: String): String {
        var text = ""
        try {
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val zipEntry = entries.nextElement()
                val entryName = zipEntry.name
                // Substring matching lets the relative href "Text/ch1.xhtml" match the entry
                // "OEBPS/Text/ch1.xhtml", and lets ".opf" match any path.
                if (entryName.contains(name)) {
                    val `is` = zipFile.getInputStream(zipEntry)
                    val br = BufferedReader(InputStreamReader(`is`))

                    val sb = StringBuilder()
                    while (true) {
                        val line = br.readLine() ?: break
                        sb.append(line).append('\n')
                    }
                    text = sb.toString()
                    return text
                }
            }

        } catch (e1: IOException) {
            e1.printStackTrace()
        }
        return text
    }

    /**
     * Uses the same substring rule as readZipEntryText but returns the raw stream, or null when
     * nothing matches or reading fails.
     */
    fun openZipEntry(zipFile: ZipFile, name: String): InputStream? {
        var zipEntry: ZipEntry
        var `is`: InputStream? = null
        try {
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                zipEntry = entries.nextElement()
                val entryName = zipEntry.name
                if (entryName.contains(name)) {
                    `is` = zipFile.getInputStream(zipEntry)
                    break
                }
            }
        } catch (e2: IOException) {
            e2.printStackTrace()
        }

        return `is`
    }


    /**
     * Returns the href of the first direct child of the first manifest element whose media-type is
     * application/xhtml+xml. For a manifest holding an ncx item and then chapter1.xhtml, the
     * result is chapter1's href. It returns "" when no such item exists.
     */
    fun findXhtmlHref(content: String): String {
        var href = ""
        val parser = XmlParserForSpine()
        val doc = parser.getDomElement(content)

        val nl = doc.getElementsByTagName("manifest")

        // With no manifest element, item(0) is null and this line throws; isEpubContentValid
        // catches that and reports false.
        val mamifest = nl.item(0).childNodes
        val length = mamifest.length

        if (mamifest.length > 0)
            for (i in 0 until length) {
                val n = mamifest.item(i)
                if (n.nodeType == Node.ELEMENT_NODE) {
                    val eElement = n as Element
                    if ("application/xhtml+xml" == eElement.getAttribute("media-type")) {
                        href = eElement.getAttribute("href")
                        break
                    }
                }
            }
        return href
    }

    fun decryptDefault(encryptedData: String): String {
        // character codes of the default decryption key
        val diData = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0)
        // The key is rebuilt from character codes on every call, then decrypted through the same
        // APIEncryption path as getDecryptedData.
        val key = StaticMethods.PA(diData)
        return BookResolver.getDecryptedData(encryptedData, key)

    }

    fun isEpubContentValid(context: Context?, mBook: HoldBook, dPass: String?): Boolean {

        val bookPath = mBook.bookFilePath
        // The decryption key is the text form of OOPP followed by the decrypted book password.
        val key = StaticMethods.PA(OOPP) + dPass

        var result = false

        var file: ZipFile? = null
        try {
            file = ZipFile(File(bookPath))
            val text = BookResolver.readZipEntryText(file, ".opf")
            // A package file containing this marker counts as valid without any decryption.
            if (text.contains("ael_fidiboid>")) {
                return true
            }

            val xhtmlContent = BookResolver.findXhtmlHref(text)

            val dec = DecPro()
            // If findXhtmlHref returned "", contains("") matches the first zip entry, so that
            // entry is decrypted instead.
            val decData = dec.DecryptionProcessEpub(context, BookResolver.openZipEntry(file, xhtmlContent), key)
            var temp = decData
            // Lowercasing and removing spaces make "</BODY >" and "</body>" compare equal in the
            // tag check below.
            temp = temp.lowercase().replace(" ", "")

            // Both closing tags must appear, so a wrong key that produces garbled output fails the
            // check.
            if(temp.contains("</body>") && temp.contains("</html>")){
                result = true
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (file != null) {
                try {
                    file.close()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }

            }
        }

        return result

    }

    fun getDecryptedData(responseData: String?, key: String?): String {
        return APIEncryption.decrypt(responseData, key)

    }

    fun getNewPass(context: Context, book: HoldBook) {
        // When offline no request is made, and the error is reported with false.
        if (!StaticMethods.isNetworkAvailable(context, false)) {
            if (callback != null)
                callback!!.onError(false)
            return
        }
        try {
            val entity = APIEntity()
            entity.addParam("book_id", book.bookId)
                    .addParam("isSample", book.isSample(context))
                    .addParam("oldPass", book.fdpp)
                    .addParam("downloadedInPlusMode", book.isPlusMode)
            // A book id of "123" gives the path "book/123/password".
            val path = String.format("book/%s/password", book.bookId)
            val apiClient = APIClient(context, path, true)
            apiClient.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onError() {
                    if (callback != null)
                        callback!!.onError(true)
                }

                override fun onSuccessJSONObject(jObject: JSONObject) {
                    try {
                        // result and isPlusMode are read with getBoolean, so a reply missing
                        // either throws and goes to the catch below, which reports to LogCenter
                        // and calls no callback.
                        val result = jObject.getJSONObject("output").getBoolean("result")
                        val isPlusMode = jObject.getBoolean("isPlusMode")
                        // Holds output.expired, defaulting to true; it decides the plus-mode
                        // branch and is what onSuccess receives.
                        var isOwner = true
                        if (jObject.getJSONObject("output").has("expired")) {
                            isOwner = jObject.getJSONObject("output").getBoolean("expired")
                        }

                        var passResult = ""
                        if (jObject.getJSONObject("output").has("password")) {
                            passResult = jObject.getJSONObject("output").getString("password")
                        }
                        // A download_error reply shows a blocking dialog and returns without
                        // calling either callback.
                        if (jObject.getJSONObject("output").has("download_error")) {
                            val mes = jObject.getJSONObject("output").getString("download_error")
                            val showBox = jObject.getJSONObject("output").getBoolean("show_box_close")
                            var txt = "باشه"
                            // When show_box_close is set, the button instead clears the plus-mode
                            // password and deactivates plus mode and the QR session on click.
                            if (showBox) {
                                txt = "خروج از طرح فیدیباکس"
                            }
                            with(DialogBuilder(context)) {
                                setMessage(mes)
                                setButton(
                                        SuperDialogButtonModel(title = txt,color = R.color.red_v6, onClicked = {
                                            if (showBox) {
                                                FidiboxConfig.setBoxBookPassword(context, false, "", "")
                                                FidiboxAPIHelper(context).plusDeactivate()
                                                QRActivity.Deactivate(context)
                                            }
                                        })
                                )
                                setWithoutCancelBtn(true)
                                build().show(SDialogType.ERROR)
                            }
                            return
                        }

                        if (result) {
                            // Owners always store the password in the database. Plus-mode readers
                            // whose flag is true get an optional purchase dialog and nothing
                            // stored. Other plus-mode readers store in the plus-mode store only
                            // when the server and book both say plus mode and the book is EPUB.
                            if (book.isOwner) {
                                BooksSQLiteHelper(context).updatePass(book.bookId,
                                        resolveP(context, passResult, false))
                            } else if (book.isPlusMode) {
                                if (isOwner) {
                                    var message = ""
                                    if (jObject.getJSONObject("output").has("message")) {
                                        message = jObject.getJSONObject("output").getString("message")

                                    }
                                    if (message.length > 0) {

                                        with(DialogBuilder(context)) {
                                            setMessage(message)
                                            setButton(SuperDialogButtonModel(titleRes = R.string.qr_timer_end
                                                    , onClicked = {}))
                                            setButton(SuperDialogButtonModel(titleRes = R.string.buy_book
                                                    , onClicked = {
                                                val repository = BasketRepository(context)
                                                repository.addToBasket(book.bookId) { state, message ->
                                                    if (state != BasketRepository.AddToBasketState.Error)
                                                        // The basket screen is signalled by broadcast unless
                                                        // adding to the basket failed.
                                                        context.sendBroadcast(Intent("goToBasketReceiver"))

                                                }
                                            }))
                                            build().show(SDialogType.WARNING)
                                        }
                                    }
                                } else {
                                    if (isPlusMode && book.isEPUB && book.isPlusMode) {
                                        FidiboxConfig.setBoxBookPassword(context, isPlusMode, book.bookId,
                                                resolveP(context, passResult, false))

                                    } else
                                        BooksSQLiteHelper(context).updatePass(book.bookId,
                                                resolveP(context, passResult, false))
                                }
                            }
                            // Reached for every true result, including non-owner, non-plus books
                            // for which nothing was stored.
                            callback!!.onSuccess(isOwner)


                        } else {
                            // A false result from the server counts as a server-side error, not a
                            // network one.
                            callback!!.onError(true)
                        }


                    } catch (e: JSONException) {
                        e.printStackTrace()
                        LogCenter.sendFailedDataToServer(context, entity.entitiesString,
                                jObject, String.format("book/%s/password", book.bookId), e.message)
                    }

                }
            })
            // The request is only sent here; its outcome arrives through the listener above.
            apiClient.postData(entity, false, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Plus-mode books read their password from the plus-mode store and other books read the fdpp
     * column from the database; both are decrypted with BookPassword.
     */
    fun isValidPass(context: Context?, h: HoldBook): Boolean {
        val db = BooksSQLiteHelper(context)
        val rsaCrypto = BookPassword(context)
        val dp: String
        if (h.isPlusMode) {
            dp = rsaCrypto.decriptPassword(FidiboxConfig.getPlusBookPassword(context, h.bookId))
        } else {
            dp = rsaCrypto.decriptPassword(db.getBookWithID(h.bookId).fdpp)
        }
        // An empty decrypted password means no usable key, so the book is reported invalid without
        // touching its file.
        if (dp == "" || dp.length == 0) {
            return false
        }
        // For EPUB books whose content fails to decrypt, the product is deleted before returning
        // false; non-EPUB books only need a non-empty password.
        if (h.isEPUB && !isEpubContentValid(context, h, dp)) {
            h.deleteProduct()
            return false
        }
        return true
    }

}
