// Stand-in for the embedded e-reader library's book view (net.nightwhistler.pageturner.view.bookview,
// no registry serves it). It opens an EPUB with epublib, keeps the reading order (spine) and the
// table of contents, and shows one spine section at a time as scrollable text (rendered from the
// section's (X)HTML, decrypted through Booker when the book is encrypted). Positions are
// (section index, character offset in the section's text); it pages, moves by index/position,
// href and search result, reports percentages and passes taps, long presses and links to a listener.
package net.nightwhistler.pageturner.view.bookview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.quavifen.mobile.example.ObservableScrollView;
import com.quavifen.mobile.example.SelectableTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nightwhistler.htmlspanner.LinkSpan;
import net.nightwhistler.pageturner.Configuration;
import net.nightwhistler.pageturner.dto.SearchResult;
import net.nightwhistler.pageturner.dto.TocEntry;
import net.nightwhistler.pageturner.epub.PageTurnerSpine;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

public class BookView extends FrameLayout {

    /** What the hosting screen hears from the view. */
    public interface BookViewListener {
        void bookOpened(Book book);

        void errorOnBookOpening(String message);

        void sectionLoaded(int index);

        void progressUpdate(int percentage);

        /** A tap that was not on a link, in view coordinates. */
        void onScreenTap(float x, float y);

        /** A link in the text was tapped (internal href, footnote or external address). */
        void onLinkClicked(String href, int y);

        /** Text was selected by a long press or by moving the handles; x/y are screen coordinates. */
        void onTextSelected(int x, int y);

        void onSelectionClosed();
    }

    /** Background span of a stored highlight (kept apart from other spans so it can be removed). */
    public static class HighlightSpan extends BackgroundColorSpan {
        public HighlightSpan(int color) {
            super(color);
        }
    }

    private final ObservableScrollView scrollView;
    private final SelectableTextView textView;
    private final GestureDetector gestureDetector;

    private Configuration configuration;
    private Book book;
    private PageTurnerSpine spine;
    private final Booker booker = new Booker();
    private final ArrayList<TocEntry> tableOfContents = new ArrayList<>();
    private BookViewListener listener;

    private int currentIndex = -1;
    private Spannable currentText;
    private int pendingPosition = 0;
    private final Map<Integer, Integer> textLengths = new HashMap<>();
    private final List<int[]> highlightRanges = new ArrayList<>();
    private boolean linkTapped = false;

    public BookView(Context context) {
        this(context, null);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ObservableScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.setVerticalScrollBarEnabled(false);
        textView = new SelectableTextView(context);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextIsSelectable(false);
        scrollView.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.onSelectionChanged = new SelectableTextView.OnSelectionChanged() {
            @Override
            public void selectChanged(int x, int y) {
                if (listener != null) listener.onTextSelected(x, y);
            }

            @Override
            public void closePopup() {
                if (listener != null) listener.onSelectionClosed();
            }
        };
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (linkTapped) {
                    linkTapped = false;
                    return false;
                }
                if (textView.isSelectionVisible()) {
                    clearSelection();
                    return true;
                }
                if (listener != null) listener.onScreenTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                selectWordAt(e.getX(), e.getY());
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    // ------------------------------------------------------------------ setup

    public void setListener(BookViewListener listener) {
        this.listener = listener;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        applyConfiguration();
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /** Applies text size, line spacing and colours from the configuration. */
    public void applyConfiguration() {
        if (configuration == null) return;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, configuration.getTextSize());
        float density = getResources().getDisplayMetrics().density;
        textView.setLineSpacing(configuration.getLineSpacing() * density, 1f);
        textView.setTextColor(configuration.getTextColor());
        setBackgroundColor(configuration.getBackgroundColor());
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /** Right-to-left books get right-aligned text. */
    public void setRtl(boolean rtl) {
        textView.setGravity(rtl ? (Gravity.RIGHT | Gravity.TOP) : (Gravity.LEFT | Gravity.TOP));
        textView.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
    }

    /** The book's decryption key (empty for a plain book); set before opening. */
    public void setLoader(String key) {
        booker.setLoader(key == null ? "" : key);
    }

    // ------------------------------------------------------------------ opening

    /** Opens the EPUB file at path; false (and errorOnBookOpening) when it can't be read. */
    public boolean loadBook(String path) {
        InputStream in = null;
        try {
            File file = new File(path);
            in = new FileInputStream(file);
            Book opened = new EpubReader().readEpub(in);
            setBook(opened);
            return true;
        } catch (Exception e) {
            if (listener != null) listener.errorOnBookOpening(e.getMessage() == null ? e.toString() : e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void setBook(Book book) {
        this.book = book;
        this.spine = new PageTurnerSpine(book);
        booker.setSpine(spine);
        tableOfContents.clear();
        textLengths.clear();
        currentIndex = -1;
        if (book.getTableOfContents() != null) {
            addTocEntries(book.getTableOfContents().getTocReferences(), 0);
        }
        if (tableOfContents.isEmpty()) {
            // no TOC in the book: one entry per section
            for (int i = 0; i < spine.size(); i++) {
                Resource res = spine.getResourceForIndex(i);
                String title = res.getTitle() != null ? res.getTitle() : String.valueOf(i + 1);
                tableOfContents.add(new TocEntry(title, res.getHref(), null, false));
            }
        }
        booker.setTocEntries(tableOfContents);
        if (listener != null) listener.bookOpened(book);
    }

    private void addTocEntries(List<TOCReference> refs, int level) {
        if (refs == null) return;
        for (TOCReference ref : refs) {
            String href = ref.getResource() != null ? ref.getResource().getHref() : null;
            tableOfContents.add(new TocEntry(ref.getTitle(), href, ref.getFragmentId() == null
                    || ref.getFragmentId().isEmpty() ? null : ref.getFragmentId(), level > 0));
            addTocEntries(ref.getChildren(), level + 1);
        }
    }

    public Book getBook() {
        return book;
    }

    public PageTurnerSpine getSpine() {
        return spine;
    }

    public Booker getBooker() {
        return booker;
    }

    public List<TocEntry> getTableOfContents() {
        return tableOfContents;
    }

    public int getIndex() {
        return currentIndex;
    }

    public Spannable getCurrentText() {
        return currentText;
    }

    public Map<String, Integer> getAnchors() {
        return Booker.anchorsOf(currentText);
    }

    public String getTitleForIndex(int index) {
        if (spine == null) return "";
        Resource res = spine.getResourceForIndex(index);
        if (res == null) return "";
        String best = null;
        for (TocEntry entry : tableOfContents) {
            if (res.getHref() != null && res.getHref().equals(entry.getHref())) {
                best = entry.getTitle();
                break;
            }
        }
        if (best == null) best = res.getTitle();
        return best == null ? "" : best;
    }

    // ------------------------------------------------------------------ navigation

    /** Shows section index with the reading position at character offset position. */
    public void navigateTo(int index, int position) {
        if (spine == null || spine.size() == 0) return;
        if (index < 0) index = 0;
        if (index >= spine.size()) index = spine.size() - 1;
        if (index != currentIndex || currentText == null) {
            if (!loadSection(index)) return;
        }
        scrollToOffset(position);
    }

    /** Moves to a section by href (an "#anchor" part moves to that anchor). */
    public void navigateTo(String href, boolean resetPosition) {
        if (spine == null || href == null) return;
        int index = spine.resolveIndexForHref(href);
        if (index < 0) return;
        int hash = href.indexOf('#');
        int offset = 0;
        if (hash >= 0) {
            offset = booker.getOffsetForAnchor(index, href.substring(hash + 1));
        } else if (!resetPosition && index == currentIndex) {
            offset = getProgressPosition();
        }
        navigateTo(index, offset);
    }

    public void navigateBySearchResult(SearchResult result) {
        if (result == null) return;
        navigateTo(result.getIndex(), result.getStart());
        if (currentText != null && result.getEnd() > result.getStart()
                && result.getEnd() <= currentText.length()) {
            textView.setSelection(result.getStart(), result.getEnd() - result.getStart(), 3000);
        }
    }

    /** One screen further; past the end of a section, the start of the next one. */
    public boolean pageDown() {
        if (currentText == null) return false;
        int height = scrollView.getHeight();
        int max = Math.max(0, textView.getHeight() - height);
        if (height > 0 && scrollView.getScrollY() < max) {
            scrollView.scrollTo(0, Math.min(max, scrollView.getScrollY() + height - textView.getLineHeight()));
            pendingPosition = computeVisibleOffset();
            fireProgress();
            return true;
        }
        if (spine != null && currentIndex + 1 < spine.size()) {
            navigateTo(currentIndex + 1, 0);
            return true;
        }
        return false;
    }

    /** One screen back; before the start of a section, the end of the previous one. */
    public boolean pageUp() {
        if (currentText == null) return false;
        int height = scrollView.getHeight();
        if (height > 0 && scrollView.getScrollY() > 0) {
            scrollView.scrollTo(0, Math.max(0, scrollView.getScrollY() - height + textView.getLineHeight()));
            pendingPosition = computeVisibleOffset();
            fireProgress();
            return true;
        }
        if (currentIndex > 0) {
            int prev = currentIndex - 1;
            if (loadSection(prev)) scrollToOffset(currentText.length());
            return true;
        }
        return false;
    }

    private boolean loadSection(int index) {
        Spannable text;
        try {
            text = booker.getSectionText(index);
        } catch (IOException | RuntimeException e) {
            if (listener != null) listener.errorOnBookOpening(e.getMessage() == null ? e.toString() : e.getMessage());
            return false;
        }
        clearSelection();
        spine.navigateByIndex(index);
        currentIndex = index;
        SpannableStringBuilder shown = new SpannableStringBuilder(text);
        for (LinkSpan link : shown.getSpans(0, shown.length(), LinkSpan.class)) {
            final String href = link.getHref();
            shown.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    linkTapped = true;
                    if (listener != null) listener.onLinkClicked(href, (int) lastTouchY());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                }
            }, shown.getSpanStart(link), shown.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        currentText = shown;
        textLengths.put(index, shown.length());
        applyHighlights();
        textView.setText(currentText, android.widget.TextView.BufferType.SPANNABLE);
        if (shown.getSpans(0, shown.length(), ClickableSpan.class).length > 0) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setMovementMethod(null);
        }
        currentText = (Spannable) textView.getText();
        if (listener != null) listener.sectionLoaded(index);
        return true;
    }

    private float lastTouchY = 0;

    private float lastTouchY() {
        return lastTouchY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        lastTouchY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    private void scrollToOffset(final int offset) {
        int length = currentText == null ? 0 : currentText.length();
        pendingPosition = Math.max(0, Math.min(offset, length));
        Layout layout = textView.getLayout();
        if (layout != null && textView.getHeight() > 0) {
            doScroll();
        } else {
            scrollView.scrollTo(0, 0);
            textView.post(new Runnable() {
                @Override
                public void run() {
                    doScroll();
                }
            });
        }
        fireProgress();
    }

    private void doScroll() {
        Layout layout = textView.getLayout();
        if (layout == null) return;
        int line = layout.getLineForOffset(Math.min(pendingPosition, Math.max(0, textView.getText().length())));
        scrollView.scrollTo(0, textView.getTop() + textView.getTotalPaddingTop() + layout.getLineTop(line));
    }

    private int computeVisibleOffset() {
        Layout layout = textView.getLayout();
        if (layout == null) return pendingPosition;
        int y = scrollView.getScrollY() - textView.getTop() - textView.getTotalPaddingTop();
        int line = layout.getLineForVertical(Math.max(0, y));
        return layout.getLineStart(line);
    }

    /** Character offset (in the current section's text) at the top of the screen. */
    public int getProgressPosition() {
        if (textView.getLayout() == null || scrollView.getScrollY() == 0 && pendingPosition > 0) {
            return pendingPosition;
        }
        return computeVisibleOffset();
    }

    private void fireProgress() {
        if (listener != null) listener.progressUpdate(getPercentage());
    }

    // ------------------------------------------------------------------ percentages

    private long sectionWeight(int index) {
        Resource res = spine.getResourceForIndex(index);
        if (res == null) return 0;
        long size = res.getSize();
        return size > 0 ? size : 1;
    }

    /** How far into the book (0..100) a position is, weighting sections by size. */
    public int getPercentageFor(int index, int offset) {
        if (spine == null || spine.size() == 0) return 0;
        if (index < 0) index = 0;
        if (index >= spine.size()) return 100;
        long total = 0;
        long before = 0;
        for (int i = 0; i < spine.size(); i++) {
            long w = sectionWeight(i);
            if (i < index) before += w;
            total += w;
        }
        if (total == 0) return 0;
        Integer len = textLengths.get(index);
        double fraction;
        if (len != null && len > 0) {
            fraction = Math.min(1.0, (double) offset / len);
        } else {
            fraction = Math.min(1.0, (double) offset / sectionWeight(index));
        }
        double pct = (before + fraction * sectionWeight(index)) * 100.0 / total;
        return (int) Math.max(0, Math.min(100, Math.round(pct)));
    }

    /** Where the reader is now (0..100); 100 at the very end of the last section. */
    public int getPercentage() {
        if (spine == null || currentIndex < 0) return 0;
        if (currentIndex == spine.size() - 1 && isAtSectionEnd()) return 100;
        return getPercentageFor(currentIndex, getProgressPosition());
    }

    private boolean isAtSectionEnd() {
        int height = scrollView.getHeight();
        if (height <= 0 || textView.getLayout() == null) {
            return currentText != null && pendingPosition >= currentText.length();
        }
        return scrollView.getScrollY() + height >= textView.getHeight();
    }

    // ------------------------------------------------------------------ selection / highlights

    private void selectWordAt(float x, float y) {
        if (currentText == null || textView.getLayout() == null) return;
        int offset = textView.getOffset((int) x - textView.getTotalPaddingLeft(),
                (int) y + scrollView.getScrollY() - textView.getTop() - textView.getTotalPaddingTop());
        if (offset < 0 || offset >= currentText.length()) return;
        int start = offset;
        int end = offset;
        while (start > 0 && Character.isLetterOrDigit(currentText.charAt(start - 1))) start--;
        while (end < currentText.length() && Character.isLetterOrDigit(currentText.charAt(end))) end++;
        if (end <= start) return;
        textView.setSelection(start, end - start);
        textView.showSelectionControlsWord(start, end);
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        if (listener != null) listener.onTextSelected(loc[0] + (int) x, loc[1] + (int) y);
    }

    /** Selects a range of the current section (used when the selection comes from elsewhere). */
    public void select(int start, int end) {
        textView.showSelectionControls(start, end);
    }

    public int getSelectionStart() {
        return textView.getSelectionStart();
    }

    public int getSelectionEnd() {
        return textView.getSelectionEnd();
    }

    public String getSelectedText() {
        int s = getSelectionStart();
        int e = getSelectionEnd();
        if (currentText == null || s < 0 || e <= s || e > currentText.length()) return null;
        return currentText.subSequence(s, e).toString();
    }

    public boolean hasSelection() {
        return textView.isSelectionVisible() && getSelectedText() != null;
    }

    public void clearSelection() {
        if (textView.selectionController != null) textView.selectionController.dismissSelection();
    }

    /** Stored highlights of the book: {index, start, end, color}; those of the shown section are painted. */
    public void setHighlights(List<int[]> ranges) {
        highlightRanges.clear();
        if (ranges != null) highlightRanges.addAll(ranges);
        if (currentText != null) {
            applyHighlights();
            textView.invalidate();
        }
    }

    private void applyHighlights() {
        if (currentText == null) return;
        for (HighlightSpan span : currentText.getSpans(0, currentText.length(), HighlightSpan.class)) {
            currentText.removeSpan(span);
        }
        for (int[] r : highlightRanges) {
            if (r.length < 4 || r[0] != currentIndex) continue;
            int s = Math.max(0, r[1]);
            int e = Math.min(currentText.length(), r[2]);
            if (e > s) currentText.setSpan(new HighlightSpan(r[3]), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The highlight range (from setHighlights) under a text offset of the current section, or null. */
    public int[] highlightAt(int offset) {
        for (int[] r : highlightRanges) {
            if (r.length >= 4 && r[0] == currentIndex && offset >= r[1] && offset < r[2]) return r;
        }
        return null;
    }

    public SelectableTextView getTextView() {
        return textView;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }
}
