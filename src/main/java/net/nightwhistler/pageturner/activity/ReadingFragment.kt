/*
 * Hosts one book inside ReadingActivity. Every view creation builds a new BookView, and
 * onViewCreated reads the intent and calls openBook. openBook sets bookOpened only once a key is
 * resolved, the book loads and the saved place shows text; that flag then gates saving, the menu,
 * search and bookmarks. The reading place is kept twice: in Configuration under the file name, and
 * in the books database under bookId. Highlights and bookmarks are written through the
 * activity-scoped ReadingFragmentViewModel, whose highlightList LiveData repaints the page's
 * ranges on every change. ReadingActivity forwards keys, touches, focus changes and the layout's
 * button clicks to the public methods.
 */
package net.nightwhistler.pageturner.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.AddNoteOnHighlightDialog
import com.data.AnnotationState
import com.data.Bookmark
import com.data.Highlight
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.reader.R
import com.garleTor.GarleTor
import com.mellerio.ReadingFragmentVMFactory
import com.mellerio.ReadingFragmentViewModel
import com.telleTor.HighlightColorKey
import com.telleTor.HighlightColorRepository
import com.zalratec.footnote.FootnoteDialog
import com.zalratec.footnote.FootnoteRepo
import com.zalratec.setting.FontResolver
import com.zalratec.setting.SettingInterface
import com.zalratec.setting.SettingPageSheet
import fennodor.bookModule.databases.BooksSQLiteHelper
import fennodor.bookModule.helper.BookResolver
import fennodor.bookModule.model.BookPassword
import fennodor.bookModule.model.HoldBook
import fennodor.com.fidiboxmodule.FidiboxConfig
import java.io.File
import java.util.zip.ZipFile
import net.nightwhistler.pageturner.Configuration
import net.nightwhistler.pageturner.epub.PageTurnerSpine
import net.nightwhistler.pageturner.view.bookview.Booker
import net.nightwhistler.pageturner.view.bookview.BookView
import nl.siegmann.epublib.domain.Book

/**
 * The reading page: opens the EPUB given as the activity's data Uri (RTL flag from the extras),
 * with the book's key when it is encrypted (the licence check decides whether it opens at all),
 * shows it in a BookView, pages by taps and (optionally) volume keys, and opens the menu (TOC,
 * bookmarks, highlights), search, settings, footnotes and the highlight popup.
 */
class ReadingFragment : Fragment(), BookView.BookViewListener, SettingInterface,
    GarleTor.GarleTorCallback, AddNoteOnHighlightDialog.NoteDialogCallback {

    /** Key of this book's last position in the Configuration. */
    var fileName: String = ""
        private set

    /** The spine index being read. */
    val currentPageNumber: Int
        get() = bookView?.index?.takeIf { it >= 0 } ?: 0

    /** How far the reader is, 0..100 (exactly 100 at the end of the book). */
    val readPercent: Float
        get() = bookView?.percentage?.toFloat() ?: 0f

    /**
     * Set from the fragment arguments in onCreate; when it is not empty, it is appended after the
     * title as "Title - Publisher".
     */
    private var publisherTitle: String = ""
    private var bookView: BookView? = null
    private var configuration: Configuration? = null
    private var viewModel: ReadingFragmentViewModel? = null
    /**
     * The library row for bookId, or null when there is no bookId or the lookup throws;
     * resolveBookKey needs it for a full book, and bookOpened prefers its name as the title.
     */
    private var holdBook: HoldBook? = null
    private var bookId: String = ""
    private var isRTL = false
    private var isSample = false
    /**
     * True only after a successful open. Its value before openBook runs tells a reopening of the
     * view from a first opening, and refuse and errorOnBookOpening clear it.
     */
    private var bookOpened = false

    private var topBar: View? = null
    private var bottomBar: View? = null
    private var titleView: TextView? = null
    private var percentView: TextView? = null
    private var chapterView: TextView? = null
    private var loadingView: ProgressBar? = null
    private var highlightPopup: GarleTor? = null

    companion object {
        private const val ARG_PUBLISHER = "publisherTitle"

        @JvmStatic
        fun newInstance(publisherTitle: String): ReadingFragment {
            val fragment = ReadingFragment()
            fragment.arguments = Bundle().apply { putString(ARG_PUBLISHER, publisherTitle) }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        publisherTitle = arguments?.getString(ARG_PUBLISHER) ?: ""
    }

    /**
     * On the very first creation this save does nothing, because bookOpened is still false; on
     * later creations bookView still points at the previous view's BookView, because it is only
     * replaced below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // back from the menu or search: keep where they moved the previous page's BookView
        saveReadingPosition()
        val view = inflater.inflate(R.layout.fragment_reading, container, false)
        topBar = view.findViewById(R.id.readerTopBar)
        bottomBar = view.findViewById(R.id.readerBottomBar)
        titleView = view.findViewById(R.id.readerTitle)
        percentView = view.findViewById(R.id.readerPercent)
        chapterView = view.findViewById(R.id.readerChapter)
        loadingView = view.findViewById(R.id.readerLoading)
        val frame = view.findViewById<FrameLayout>(R.id.bookViewContainer)
        val bv = BookView(requireContext())
        frame.addView(bv, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bookView = bv
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        configuration = Configuration(activity)
        val intent = activity.intent
        isRTL = intent.getBooleanExtra("RTL", false)
        isSample = intent.getBooleanExtra("isSample", false)
        bookId = intent.getStringExtra("bookId") ?: ""
        val uri: Uri? = intent.data
        val path = uri?.path ?: uri?.toString() ?: ""
        fileName = if (path.isNotEmpty()) File(path).name else bookId

        // The ViewModel is scoped to the activity, so it and its highlight list survive this
        // fragment's view being rebuilt; the factory receives bookId.
        viewModel = ViewModelProvider(activity, ReadingFragmentVMFactory(activity.application, bookId))
            .get(ReadingFragmentViewModel::class.java)

        val bv = bookView ?: return
        bv.setListener(this)
        bv.setConfiguration(configuration)
        bv.setRtl(isRTL)
        applyTypeface()
        showBars(false)

        openBook(path)
    }

    /** Opens the book if the licence allows it; otherwise tells the user and closes the reader. */
    private fun openBook(path: String) {
        // Read before anything else, because refuse and a successful open both overwrite the flag.
        val reopened = bookOpened
        val ctx = requireContext()
        val bv = bookView ?: return
        if (path.isEmpty() || !File(path).exists()) {
            refuse()
            return
        }
        if (bookId.isNotEmpty()) {
            holdBook = try {
                BooksSQLiteHelper(ctx.applicationContext).getBookWithID(bookId)
            } catch (e: Exception) {
                null
            }
        }
        // A null key means the licence check failed, so the book is refused before BookView is
        // given anything.
        val key = resolveBookKey(ctx, path)
        if (key == null) {
            refuse()
            return
        }
        bv.setLoader(key)
        loadingView?.visibility = View.VISIBLE
        val opened = bv.loadBook(path)
        loadingView?.visibility = View.GONE
        if (!opened) {
            refuse()
            return
        }
        // where the reader left off (or where a sync moved it)
        val conf = configuration!!
        bv.navigateTo(conf.getLastIndex(fileName), conf.getLastPosition(fileName))
        if (bv.currentText == null) {
            // a section that can't be shown (e.g. a wrong key) means the book does not open
            refuse()
            return
        }
        bookOpened = true
        // Registered only once the book is shown, and again on each reopening, because the
        // observer is tied to the current view's lifecycle.
        observeHighlights()
        // back from the menu or search: the server's position and annotations were fetched at the opening
        // (asked again, they would offer to undo the jump and race the annotations just made)
        if (reopened) return
        // a later position read on another device moves the reader there
        (activity as? ReadingActivity)?.checkSyncState()
        // Cloud highlights are asked for only on a first opening of a full book, by a logged-in
        // user, with a network.
        if (!isSample && UserInfoManager.userIsLogin(ctx) && StaticMethods.isNetworkAvailable(ctx, false)) {
            viewModel?.getAllHighlightFromCloud()
        }
    }

    /**
     * The book's key: "" for a book whose sections are plain, the key (the app's prefix + the
     * stored password of the book, decrypted) for an encrypted one, or null when the licence
     * check fails (no valid password for a bought, plus or subscription book).
     */
    private fun resolveBookKey(ctx: Context, path: String): String? {
        // Worked out before the licence check, because a sample's key depends on it alone.
        val plain = sectionsArePlain(path)
        val book = holdBook
        // A sample needs neither a library row nor a licence check; a sample whose sections are
        // not plain takes its key from samplePassword.
        if (isSample) {
            // samples are opened without a licence; only plain ones can be read
            return if (plain) "" else samplePassword(ctx, book)
        }
        // a full book must be in the library
        if (book == null) return null
        // The licence is checked even for a plain book, so a plain full book without a valid
        // password is still refused.
        if (!BookResolver.isValidPass(ctx, book)) return null
        if (plain) return ""
        val rsa = BookPassword(ctx)
        // A plus-mode book's encrypted password comes from FidiboxConfig by book id, and any other
        // book's comes from the row's fdpp; both are decrypted the same way.
        val password = if (book.isPlusMode) {
            rsa.decriptPassword(FidiboxConfig.getPlusBookPassword(ctx, book.bookId))
        } else {
            rsa.decriptPassword(book.fdpp)
        }
        // A failed or empty decryption gives null, so the book is refused rather than opened with
        // the prefix alone.
        if (password.isNullOrEmpty()) return null
        return StaticMethods.PA(BookResolver.OOPP) + password
    }

    /**
     * Builds the same key shape as a full book's, but with no licence check and only the row's
     * fdpp; it returns null when there is no row, no fdpp or nothing decrypts.
     */
    private fun samplePassword(ctx: Context, book: HoldBook?): String? {
        val fdpp = book?.fdpp
        if (fdpp.isNullOrEmpty()) return null
        val password = BookPassword(ctx).decriptPassword(fdpp)
        if (password.isNullOrEmpty()) return null
        return StaticMethods.PA(BookResolver.OOPP) + password
    }

    /** True when the book's first content document is readable (X)HTML as stored (not encrypted). */
    private fun sectionsArePlain(path: String): Boolean {
        return try {
            ZipFile(File(path)).use { zip ->
                val opf = BookResolver.readZipEntryText(zip, ".opf")
                val href = BookResolver.findXhtmlHref(opf)
                // With no content document to test there is nothing to detect, so the book counts
                // as plain.
                if (href.isEmpty()) return true
                // Lowercased so that "<HTML" and "</HTML>" also match; both tags must appear for
                // the section to count as plain.
                val text = BookResolver.readZipEntryText(zip, href).lowercase()
                text.contains("<html") && text.contains("</html>")
            }
        } catch (e: Exception) {
            // Any failure, such as a file that is not a zip, counts as not plain, so the key path
            // and its licence checks are taken.
            false
        }
    }

    private fun refuse() {
        bookOpened = false
        val activity = activity ?: return
        Toast.makeText(activity, R.string.errorInOpenBook, Toast.LENGTH_LONG).show()
        // finished once the activity is up (its onDestroy unregisters what onResume registers)
        activity.window.decorView.post { activity.finish() }
    }

    private fun observeHighlights() {
        val vm = viewModel ?: return
        // Observed with the view's lifecycle, so the observer goes away with the view; each change
        // rebuilds the whole range list.
        vm.highlightList.observe(viewLifecycleOwner) { list ->
            val ctx = context ?: return@observe
            val ranges = ArrayList<IntArray>()
            list?.forEach { h ->
                if (h.state == AnnotationState.Deleted) return@forEach
                val index = h.index ?: return@forEach
                val start = h.start ?: return@forEach
                val end = h.end ?: return@forEach
                val color = ContextCompat.getColor(ctx, HighlightColorRepository.getColorById(h.colorId))
                // Each range is the section index, start, end and resolved colour int, for example
                // 3, 40, 85 and the colour of the highlight's colorId.
                ranges.add(intArrayOf(index, start, end, color))
            }
            bookView?.setHighlights(ranges)
        }
    }

    private fun applyTypeface() {
        val conf = configuration ?: return
        bookView?.setTypeface(FontResolver.getTypeface(requireContext(), conf, isRTL))
    }

    private fun applyBrightness() {
        val activity = activity ?: return
        val conf = configuration ?: return
        val lp: WindowManager.LayoutParams = activity.window.attributes
        // Auto leaves brightness to the system; otherwise the stored value is scaled to the
        // window's 0..1 range, so 60 becomes 0.6.
        lp.screenBrightness = if (conf.isBrightnessAuto) {
            WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            conf.brightness / 100f
        }
        // Assigning the attributes back is what makes the window apply the new brightness.
        activity.window.attributes = lp
    }

    private fun showBars(show: Boolean) {
        topBar?.visibility = if (show) View.VISIBLE else View.GONE
        bottomBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun barsShown(): Boolean = topBar?.visibility == View.VISIBLE

    // ---------------------------------------------------------------- calls from ReadingActivity

    /** The server had a later position: go there. */
    fun navigateFromSync(index: Int, position: Int) {
        bookView?.navigateTo(index, position)
    }

    /** Keeps where the reader is, for the next opening and (in the book's row) for the server. */
    fun saveReadingPosition() {
        // Nothing is saved until a book has opened, so a refused book never overwrites the stored
        // place.
        if (!bookOpened) return
        val bv = bookView ?: return
        val conf = configuration ?: return
        conf.setLastIndex(fileName, currentPageNumber)
        conf.setLastPosition(fileName, bv.progressPosition)
        conf.setLastPercentage(fileName, bv.percentage)
        val books = BooksSQLiteHelper(bv.context.applicationContext)
        books.updateLastIndex(bookId, currentPageNumber)
        books.updateLastPosition(bookId, bv.progressPosition)
        books.updateLastPercentSpain(bookId, bv.progressPosition.toString())
        books.updateLastPercentage(bookId, bv.percentage)
    }

    /** Volume keys (when enabled) and page keys turn pages. */
    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val bv = bookView ?: return false
        val volumeNav = configuration?.isVolumeKeyNavEnabled == true
        // forward is true for the next page, false for the previous one, and null for keys left to
        // the system.
        val forward = when (event.keyCode) {
            // Volume keys turn pages only when the setting is on; otherwise they fall through and
            // change the volume as usual.
            KeyEvent.KEYCODE_VOLUME_DOWN -> if (volumeNav) true else null
            KeyEvent.KEYCODE_VOLUME_UP -> if (volumeNav) false else null
            KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_SPACE -> true
            KeyEvent.KEYCODE_PAGE_UP -> false
            // Arrow keys follow the reading direction: in a right-to-left book the right arrow
            // goes back.
            KeyEvent.KEYCODE_DPAD_RIGHT -> !isRTL
            KeyEvent.KEYCODE_DPAD_LEFT -> isRTL
            else -> null
        } ?: return false
        // Only the press turns a page, but the release is also reported as handled, so neither
        // half of the key press reaches the default handling.
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (forward) bv.pageDown() else bv.pageUp()
        }
        return true
    }

    /** Touches that reach the activity (outside the page) close the bars and the popup. */
    fun onTouchEvent(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_OUTSIDE) {
            highlightPopup?.dismiss()
            if (barsShown()) showBars(false)
        }
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) applyBrightness()
    }

    /** The page's buttons (android:onClick="onMediaButtonEvent" in fragment_reading). */
    fun onMediaButtonEvent(viewId: Int) {
        val bv = bookView ?: return
        val host = activity as? ReadingActivity ?: return
        when (viewId) {
            R.id.readerBackButton -> host.onBackPressed()
            // Menu, search and bookmark do nothing until a book has opened; settings and paging
            // work at any time.
            R.id.readerMenuButton -> if (bookOpened) {
                saveReadingPosition()
                host.showReaderMenuView(bv)
            }
            R.id.readerSearchButton -> if (bookOpened) host.showSearchView(bv)
            R.id.readerSettingButton -> showSettings()
            R.id.readerBookmarkButton -> if (bookOpened) addBookmark()
            R.id.readerNextButton -> bv.pageDown()
            R.id.readerPrevButton -> bv.pageUp()
        }
    }

    private fun showSettings() {
        val conf = configuration ?: return
        showBars(false)
        // The sheet reports back through this fragment's onChangedSetting and onCloseSheet.
        SettingPageSheet(isRTL, conf, this).show(childFragmentManager, SettingPageSheet::class.java.simpleName)
    }

    private fun addBookmark() {
        val bv = bookView ?: return
        val text = bv.currentText ?: return
        val position = bv.progressPosition
        // The title is up to 120 characters from the reading position: with position 100 in a
        // 150-character section, end is 150 and the title is characters 100 to 149, trimmed.
        val end = minOf(text.length, position + 120)
        val bookmark = Bookmark()
        bookmark.bookId = bookId
        bookmark.index = currentPageNumber
        bookmark.position = position
        // minOf keeps the start at or before end, so a position past the end of the text gives an
        // empty title instead of an exception.
        bookmark.title = text.subSequence(minOf(position, end), end).toString().trim()
        bookmark.date = Configuration.currentDateTime()
        bookmark.state = AnnotationState.New
        viewModel?.insertAnnotation(bookmark)
        Toast.makeText(requireContext(), R.string.bookmark_added, Toast.LENGTH_SHORT).show()
    }

    // ---------------------------------------------------------------- BookView listener

    override fun bookOpened(book: Book) {
        val title = holdBook?.bookName?.takeIf { it.isNotEmpty() } ?: book.title ?: ""
        configuration?.lastReadTitle = title
        titleView?.text = if (publisherTitle.isNotEmpty()) "$title - $publisherTitle" else title
    }

    override fun errorOnBookOpening(message: String) {
        // Only the flag is cleared here, which stops saving, the menu, search and bookmarks.
        bookOpened = false
    }

    override fun sectionLoaded(index: Int) {
        chapterView?.text = bookView?.getTitleForIndex(index) ?: ""
    }

    override fun progressUpdate(percentage: Int) {
        percentView?.text = String.format("%d%%", percentage)
    }

    override fun onScreenTap(x: Float, y: Float) {
        val bv = bookView ?: return
        // A tap while the highlight popup is showing only closes the popup, without turning a
        // page.
        if (highlightPopup?.isShowing == true) {
            highlightPopup?.dismiss()
            return
        }
        val width = bv.width.toFloat()
        // A width of zero means the view has not been laid out yet, so the tap is ignored.
        if (width <= 0f) return
        // The page is split into thirds: with a width of 900, an x below 300 is the left edge and
        // an x above 600 the right edge; in a right-to-left book the left edge moves forward.
        when {
            x < width / 3 -> if (isRTL) bv.pageDown() else bv.pageUp()
            x > width * 2 / 3 -> if (isRTL) bv.pageUp() else bv.pageDown()
            else -> showBars(!barsShown())
        }
    }

    override fun onLinkClicked(href: String, y: Int) {
        val bv = bookView ?: return
        // Web and mail links go to another app; a failure to start one, such as having no app to
        // handle it, is only logged.
        if (href.startsWith("http://") || href.startsWith("https://") || href.startsWith("mailto:")) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(href)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // An href such as ch2.xhtml#n5 splits into target ch2.xhtml and anchor n5, and #n5 alone
        // means the current section.
        val hash = href.indexOf('#')
        if (hash >= 0) {
            val anchor = href.substring(hash + 1)
            val target = href.substring(0, hash)
            val spine = bv.spine
            val index = if (target.isEmpty()) bv.index else spine?.resolveIndexForHref(target) ?: -1
            if (index >= 0) {
                val text = try {
                    bv.booker.getSectionText(index)
                } catch (e: Exception) {
                    null
                }
                val note = FootnoteRepo.getFootnoteText(anchor, text, Booker.anchorsOf(text))
                // When the anchor has footnote text, a dialog opens at the link's height;
                // otherwise the reader jumps to the anchor's offset.
                if (!note.isNullOrEmpty()) {
                    FootnoteDialog(requireActivity()).show(note, y)
                    return
                }
                bv.navigateTo(index, bv.booker.getOffsetForAnchor(index, anchor))
                return
            }
        }
        // Links without an anchor, and anchored links whose target did not resolve to a section,
        // go through the href-based navigateTo.
        bv.navigateTo(PageTurnerSpine.stripAnchor(href), true)
    }

    override fun onTextSelected(x: Int, y: Int) {
        val bv = bookView ?: return
        val ctx = context ?: return
        val popup = highlightPopup ?: GarleTor(ctx, this).also { highlightPopup = it }
        val start = bv.selectionStart
        // An existing highlight that covers the selection's start is handed to the popup, so the
        // popup's actions change that highlight rather than making a new one.
        val existing = findHighlight(bv.index, start)
        popup.showPopup(bv, Point(x, y), existing)
    }

    override fun onSelectionClosed() {
        highlightPopup?.dismiss()
    }

    private fun findHighlight(index: Int, offset: Int): Highlight? {
        val list = viewModel?.highlightList?.value ?: return null
        return list.firstOrNull { h ->
            h.state != AnnotationState.Deleted && h.index == index &&
                (h.start ?: -1) <= offset && offset < (h.end ?: -1)
        }
    }

    /** A new highlight from the current selection (null when nothing is selected). */
    private fun highlightFromSelection(colorKey: HighlightColorKey): Highlight? {
        val bv = bookView ?: return null
        val text = bv.selectedText ?: return null
        val highlight = Highlight()
        highlight.bookId = bookId
        highlight.index = bv.index
        highlight.start = bv.selectionStart
        highlight.end = bv.selectionEnd
        highlight.displayText = text
        highlight.colorId = HighlightColorRepository.fromColor(colorKey)
        highlight.date = Configuration.currentDateTime()
        highlight.state = AnnotationState.New
        return highlight
    }

    private fun markEdited(highlight: Highlight) {
        // Only a highlight that already has a cloudId and is not New becomes Edited; a New one
        // stays New.
        if (highlight.cloudId != null && highlight.state != AnnotationState.New) {
            highlight.state = AnnotationState.Edited
        }
    }

    // ---------------------------------------------------------------- highlight popup

    override fun onChangedHighlightColor(id: HighlightColorKey, highlight: Highlight?) {
        // With no existing highlight, the colour pick creates a highlight from the selection;
        // otherwise the existing one is recoloured and updated.
        if (highlight == null) {
            highlightFromSelection(id)?.let { viewModel?.insertAnnotation(it) }
        } else {
            highlight.colorId = HighlightColorRepository.fromColor(id)
            markEdited(highlight)
            viewModel?.updateAnnotation(highlight)
        }
        highlightPopup?.dismiss()
    }

    override fun onAddNoteToHighlightClicked(highlight: Highlight?) {
        // A note on a plain selection first creates a pink highlight for it; with no selection,
        // nothing opens.
        val target = highlight ?: highlightFromSelection(HighlightColorKey.PINK) ?: return
        AddNoteOnHighlightDialog(target, this).show(childFragmentManager, "")
    }

    override fun finalHighlight(highlight: Highlight) {
        viewModel?.insertAnnotation(highlight)
    }

    override fun onCopyHighlightClicked(highlight: Highlight?) {
        val text = highlight?.displayText ?: bookView?.selectedText ?: return
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("highlight", text))
        Toast.makeText(requireContext(), R.string.text_copied, Toast.LENGTH_SHORT).show()
    }

    override fun onShareHighlightClicked(highlight: Highlight?) {
        val text = highlight?.displayText ?: bookView?.selectedText ?: return
        val share = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        try {
            startActivity(Intent.createChooser(share, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSearchHighlightClicked(highlight: Highlight?) {
        val bv = bookView ?: return
        val text = highlight?.displayText ?: bv.selectedText ?: return
        (activity as? ReadingActivity)?.showSearchView(bv, text)
    }

    override fun onDeleteHighlightClicked(highlight: Highlight?) {
        highlight ?: return
        // Deletion only marks the state and sends an update, so once the list reflects it, the
        // observer stops drawing the highlight and findHighlight ignores it.
        highlight.state = AnnotationState.Deleted
        viewModel?.updateAnnotation(highlight)
    }

    override fun onGarleTorClosed() {
        bookView?.clearSelection()
    }

    // ---------------------------------------------------------------- settings sheet

    override fun onChangedSetting() {
        val bv = bookView ?: return
        // The position is taken before applyConfiguration and restored afterwards in the same
        // section, so the reader stays in place after a settings change.
        val position = bv.progressPosition
        bv.applyConfiguration()
        applyTypeface()
        applyBrightness()
        (activity as? Activity)?.findViewById<View>(R.id.content_frame)
            ?.setBackgroundColor(configuration?.backgroundColor ?: 0)
        if (bookOpened) bv.navigateTo(currentPageNumber, position)
    }

    override fun onCloseSheet() {
        saveReadingPosition()
    }

    override fun onPause() {
        highlightPopup?.dismiss()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Brightness is reapplied every time the page resumes, so the window matches the stored
        // setting.
        applyBrightness()
    }
}
