/*
 * Drives the reader through Robolectric against the backend rule's server store, with each touch
 * or click followed by idling the main looper so posted work runs before the next check. One test
 * writes an encrypted four-chapter EPUB to a library book's file path, opens it from the library,
 * turns a page, jumps through the table of contents, adds a bookmark and a noted highlight, and
 * checks the stats sent when the reader pauses. Another opens a sample from a product page and
 * rebuilds the reader from saved state. Two smaller tests cover the highlight palette and chapter
 * decryption.
 */
package net.nightwhistler.pageturner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fennodor.reader.R;
import com.google.gson.JsonObject;
import com.dorririx.DownloadService;
import com.quarevex.CategoryTreeTest;
import com.quarevex.HomeFragment;
import com.quarevex.LibraryFragment;
import com.quarevex.MainScreen;
import com.quarevex.ProductOverviewFragment;
import com.telleTor.HighlightColorRepository;
import com.telleTor.HighlightColorsPalette;
import com.welnonex.MainActivity;
import com.zalratec.menu.fragments.MenuParentFragment;
import com.zalratec.menu.fragments.ReaderTOCFragment;
import com.zalratec.setting.StyleSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fennodor.bookModule.databases.BooksSQLiteHelper;
import fennodor.bookModule.model.BookPassword;
import fennodor.bookModule.model.HoldBook;
import fennodor.bookModule.security.DecPro;
import net.nightwhistler.pageturner.view.bookview.BookView;
import stubserver.DataRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** Reading an owned, downloaded, encrypted book opened from its library row, and a book's sample from its product page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest {
    /**
     * JUnit applies this rule around every test; each test takes its user and routes from the
     * server store it supplies.
     */
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /** The book's content key: the app's prefix and the book's password. */
    private static final String PASSWORD = "book-password";
    /**
     * Chapters are encrypted with this exact string in writeBook and in
     * aChapterIsReadOnlyWithItsBooksKey, so it must match the key the reader rebuilds from the
     * stored password.
     */
    private static final String KEY = "\0\0\0\0\0\0\0\0" + PASSWORD;
    /**
     * The array order fixes each chapter's index, so "One" becomes c0.xhtml and navPoint n0, and
     * the table of contents gets four rows in this order.
     */
    private static final String[] CHAPTERS = {"One", "Two", "Three", "Four"};

    /**
     * Some checks depend on each other: the page turn must end on chapter two, and the
     * table-of-contents jump must land on chapter three, the index the stats assertion later
     * expects.
     */
    @Test
    public void aBookFromTheLibraryIsReadPagedJumpedMarkedAndItsPositionReachesTheServer() throws Exception {
        Store.User user = backend.server.store.newUser();
        DataRoutes.addToLibrary(user, 101);
        MainActivity main = MainScreen.open(user);
        // Adding to the library happens on the server, so this polls until the app has synced row
        // 101 into its local database before the row is read.
        StandInBackend.await(() -> new BooksSQLiteHelper(main).getBookWithID("101") != null);
        HoldBook book = new BooksSQLiteHelper(main).getBookWithID("101");
        // what a download leaves: the book's file and its password, kept encrypted on the device
        writeBook(book.getBookFilePath());
        // Storing the password encrypted under a newly made key leaves the book in the state a
        // finished download would, so the reader has to decrypt it before it can use the chapter
        // key.
        BookPassword passwords = new BookPassword(main);
        new BooksSQLiteHelper(main).updatePass("101", passwords.encryptPassword(PASSWORD, passwords.getNewKey()));

        main.findViewById(com.soldaria.R.id.bottomNavLibrary).performClick();
        StandInBackend.await(() -> MainScreen.fragment(main, LibraryFragment.class) != null);
        CategoryTreeTest.tap(MainScreen.fragment(main, LibraryFragment.class), "بوف کور");
        // Tapping the library row does not start the activity in Robolectric; it only records the
        // intent, which is read here and handed to buildActivity.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), open.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the reading fragment
        // exists, but the book's text still loads later and is polled for on the next line.
        ActivityController<ReadingActivity> controller = Robolectric.buildActivity(ReadingActivity.class, open).setup();
        ReadingActivity reader = controller.get();
        StandInBackend.await(() -> reader.getReadingFragment() != null && bookView(reader).getCurrentText() != null);
        assertTrue(shown(reader), shown(reader).startsWith("Chapter One"));

        // a tap in the middle shows the bars; the next button turns the page
        tap(reader, bookView(reader).getWidth() / 2f, 20);
        // After the middle tap shows the bars, one click on the next button moves the text from
        // the first chapter to the start of the second.
        reader.findViewById(R.id.readerNextButton).performClick();
        assertTrue(shown(reader), shown(reader).startsWith("Chapter Two"));

        // the last chapter chosen in the table of contents stays when the reading page is back
        reader.findViewById(R.id.readerMenuButton).performClick();
        // Waiting for exactly four child rows means the adapter has bound one row per entry in
        // CHAPTERS; clicking before that could miss the third row.
        StandInBackend.await(() -> menu(reader) != null && tocRows(reader) != null && tocRows(reader).getChildCount() == 4);
        // Child 2 is the third row, counting from zero, so the reader jumps to "Chapter Three",
        // chapter index 2.
        tocRows(reader).getChildAt(2).performClick();
        StandInBackend.await(() -> reader.getReadingFragment() != null && bookView(reader).getCurrentText() != null);
        assertTrue(shown(reader), shown(reader).startsWith("Chapter Three"));

        // a bookmark, and a highlight of a long-pressed word with a note
        tap(reader, bookView(reader).getWidth() / 2f, 20);
        reader.findViewById(R.id.readerBookmarkButton).performClick();
        // The word "whale" is five characters long, so the long press lands inside it and brings
        // up the highlight action popup read on the next line.
        longPressWord(reader, shown(reader).indexOf("whale"), 5);
        PopupWindow actions = shadowOf(reader.getApplication()).getLatestPopupWindow();
        actions.getContentView().findViewById(R.id.addNoteToHighlightButton).performClick();
        // The note dialog is shown through posted work, so the looper is idled before the latest
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.noteInput)).setText("a note");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        reader.findViewById(R.id.readerMenuButton).performClick();
        StandInBackend.await(() -> menu(reader) != null && menu(reader).getView() != null);
        // Tab 1 lists highlights and notes, and the wait ends only when both the note text and the
        // highlighted word appear there.
        menu(reader).tabView.getTabAt(1).select();
        StandInBackend.await(() -> MainScreen.texts(menu(reader).getView()).contains("a note")
                && MainScreen.texts(menu(reader).getView()).contains("whale"));
        menu(reader).tabView.getTabAt(0).select();
        // Back on tab 0, a visible "Chapter Three" entry shows the menu kept the last chapter
        // chosen, before going back restores the reading page.
        StandInBackend.await(() -> MainScreen.texts(menu(reader).getView()).stream().anyMatch(t -> t.startsWith("Chapter Three")));
        reader.onBackPressed();
        StandInBackend.await(() -> reader.getReadingFragment() != null && bookView(reader).getCurrentText() != null);
        assertTrue(shown(reader), shown(reader).startsWith("Chapter Three"));

        // leaving the reader sends where it is
        int percent = bookView(reader).getPercentage();
        // Pausing is what sends the position; the server record for "101" appears only after that
        // request is answered, so it is polled.
        controller.pause();
        StandInBackend.await(() -> DataRoutes.stats(user).get("101") != null);
        JsonObject stat = DataRoutes.stats(user).get("101");
        // The fields are checked against the chapter reached through the table of contents:
        // last_index 2 is the third chapter, position is "0", and percentage must equal the
        // BookView value read just before the pause.
        assertEquals(2, stat.get("last_index").getAsInt());
        assertEquals("0", stat.get("position").getAsString());
        assertEquals(percent, stat.get("percentage").getAsInt());
        assertTrue(percent > 0);
        assertEquals(1, stat.get("reading").getAsInt());
    }

    /**
     * The user owns nothing, so the product page offers a sample, and reading it must leave the
     * library unchanged.
     */
    @Test
    public void oneWhoDoesNotOwnABookReadsItsSampleFromItsProductPage() throws Exception {
        Store.User user = backend.server.store.newUser();
        MainActivity main = MainScreen.open(user);
        CategoryTreeTest.tap(MainScreen.fragment(main, HomeFragment.class), "بوف کور");
        // The wait needs both the product fragment and its get-sample label, because the secondary
        // button means something else until that label is shown.
        StandInBackend.await(() -> MainScreen.fragment(main, ProductOverviewFragment.class) != null
                && MainScreen.withText(MainScreen.fragment(main, ProductOverviewFragment.class).getView(), "دریافت نمونه") != null);
        MainScreen.fragment(main, ProductOverviewFragment.class).getView().findViewById(com.soldaria.R.id.secondaryBtn).performClick();
        // the system starts the download service the page asked for
        MainScreen.runStartedService(DownloadService.class);
        // After the download service has run, the same button's label changes to its read-sample
        // text, and only then does a click open the reader.
        StandInBackend.await(() -> MainScreen.withText(MainScreen.fragment(main, ProductOverviewFragment.class).getView(), "خواندن نمونه") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap, not a double tap
        MainScreen.fragment(main, ProductOverviewFragment.class).getView().findViewById(com.soldaria.R.id.secondaryBtn).performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        // The intent must carry isSample set to true, as a missing extra reads as false here.
        assertTrue(open.getBooleanExtra("isSample", false));
        ActivityController<ReadingActivity> controller = Robolectric.buildActivity(ReadingActivity.class, open).setup();
        ReadingActivity reader = controller.get();
        StandInBackend.await(() -> reader.getReadingFragment() != null && bookView(reader).getCurrentText() != null);
        assertTrue(shown(reader), shown(reader).startsWith("بوف کور"));
        assertFalse(DataRoutes.library(user).contains(101));

        // with the settings sheet open, the system ends the app in the background; restored, the reader opens the book again
        reader.findViewById(R.id.readerSettingButton).performClick();
        StandInBackend.await(() -> MainScreen.fragment(reader, StyleSettingFragment.class) != null
                && MainScreen.fragment(reader, StyleSettingFragment.class).getView() != null);
        Bundle state = new Bundle();
        // Saving state and then pausing, stopping and destroying acts like the system ending the
        // app in the background; a new activity built from the same intent and this bundle must
        // load the book again with the settings sheet restored.
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(ReadingActivity.class, open).setup(state);
        ReadingActivity restored = controller.get();
        StandInBackend.await(() -> restored.getReadingFragment() != null && bookView(restored).getCurrentText() != null);
        assertTrue(shown(restored), shown(restored).startsWith("بوف کور"));

        // the same with a highlight's note being written
        longPressWord(restored, 0, 3);
        shadowOf(restored.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.addNoteToHighlightButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog must be showing when state is saved, or the restore would not cover a note
        // being written.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A new Bundle is used so that the earlier saved state, taken with the settings sheet
        // open, is not carried into this second restore.
        controller.saveInstanceState(state = new Bundle()).pause().stop().destroy();
        ReadingActivity again = Robolectric.buildActivity(ReadingActivity.class, open).setup(state).get();
        StandInBackend.await(() -> again.getReadingFragment() != null && bookView(again).getCurrentText() != null);
        assertTrue(shown(again), shown(again).startsWith("بوف کور"));
    }

    @Test
    public void aNewSetOfHighlightColoursReplacesThePalettesSwatches() {
        HighlightColorsPalette palette = new HighlightColorsPalette(RuntimeEnvironment.getApplication());
        // Only the first two colours from the repository are passed, and the palette must show
        // exactly two swatches, so earlier swatches are replaced and not added to.
        palette.setupPalette(new ArrayList<>(HighlightColorRepository.INSTANCE.getColorsList().subList(0, 2)));
        assertEquals(2, palette.getChildCount());
    }

    @Test
    public void aChapterIsReadOnlyWithItsBooksKey() throws Exception {
        byte[] chapter = DecPro.encrypt(chapter("One").getBytes(StandardCharsets.UTF_8), KEY);
        // Decrypting with the same key must give back the exact chapter text; the null first
        // argument is what this call accepts when reading from a stream.
        assertEquals(chapter("One"), new DecPro().DecryptionProcessEpub(null, new ByteArrayInputStream(chapter), KEY));
        try {
            // Adding one character to the key must make decryption throw IOException, and the
            // empty catch below is the passing path.
            new DecPro().DecryptionProcessEpub(null, new ByteArrayInputStream(chapter), KEY + "x");
            fail("a wrong key reads nothing");
        } catch (IOException expected) {
        }
    }

    /**
     * The reading fragment's container holds the BookView as its only expected child, at index 0,
     * so this cast fails if the layout puts anything else first.
     */
    private static BookView bookView(ReadingActivity reader) {
        ViewGroup frame = reader.getReadingFragment().getView().findViewById(R.id.bookViewContainer);
        return (BookView) frame.getChildAt(0);
    }

    private static String shown(ReadingActivity reader) {
        return bookView(reader).getCurrentText().toString();
    }

    private static MenuParentFragment menu(ReadingActivity reader) {
        return MainScreen.fragment(reader, MenuParentFragment.class);
    }

    /**
     * This returns null while the fragment or its view is missing, so callers polling inside an
     * await get false and not a NullPointerException.
     */
    private static RecyclerView tocRows(ReadingActivity reader) {
        ReaderTOCFragment toc = MainScreen.fragment(reader, ReaderTOCFragment.class);
        return toc == null || toc.getView() == null ? null : toc.recycleList;
    }

    private static void tap(ReadingActivity reader, float x, float y) {
        touch(reader, MotionEvent.ACTION_DOWN, x, y);
        touch(reader, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down time and event time are both now, with no meta state; the event is recycled after
     * dispatch because obtain takes it from a shared pool.
     */
    private static void touch(ReadingActivity reader, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        bookView(reader).dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds a finger on the word that starts at offset of the shown text. */
    private static void longPressWord(ReadingActivity reader, int offset, int length) {
        BookView view = bookView(reader);
        Layout layout = view.getTextView().getLayout();
        int line = layout.getLineForOffset(offset);
        int y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2;
        int x = 0;
        while (x < view.getWidth() && (layout.getOffsetForHorizontal(line, x) <= offset || layout.getOffsetForHorizontal(line, x) >= offset + length)) x++;
        float atX = view.getTextView().getTotalPaddingLeft() + x;
        // Layout coordinates are converted to the BookView's coordinates by adding the text view's
        // padding and subtracting the scroll view's scroll offset, so a scrolled page still hits
        // the same word.
        float atY = view.getTextView().getTotalPaddingTop() + y - view.getScrollView().getScrollY();
        touch(reader, MotionEvent.ACTION_DOWN, atX, atY);
        // Idling past the long-press timeout lets the long-press callback posted on ACTION_DOWN
        // run before ACTION_UP arrives; releasing sooner would count as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(reader, MotionEvent.ACTION_UP, atX, atY);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each chapter is a small XHTML page whose heading starts with "Chapter " plus the name and
     * whose paragraph contains "whale", the text the assertions and long press rely on.
     */
    private static String chapter(String name) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                + name + "</title></head><body><h1>Chapter " + name + "</h1><p>Here the whale of chapter " + name
                + " swims.</p></body></html>";
    }

    /** A four-chapter EPUB whose chapters are encrypted with the book's key. */
    private static void writeBook(String path) throws IOException {
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        // The manifest, spine and navMap are built in one loop so that ids c0 to c3 and their file
        // names agree across all three; playOrder starts at 1, while ids start at 0.
        for (int i = 0; i < CHAPTERS.length; i++) {
            manifest.append("<item id=\"c").append(i).append("\" href=\"c").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
            spine.append("<itemref idref=\"c").append(i).append("\"/>");
            nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>")
                    .append(CHAPTERS[i]).append("</text></navLabel><content src=\"c").append(i).append(".xhtml\"/></navPoint>");
        }
        // The parent directories are created first because the app's download folder may not exist
        // yet on a new device.
        new java.io.File(path).getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path))) {
            // The mimetype entry is written first, as the EPUB container format expects.
            put(zip, "mimetype", "application/epub+zip".getBytes(StandardCharsets.US_ASCII));
            put(zip, "META-INF/container.xml", ("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>").getBytes(StandardCharsets.UTF_8));
            put(zip, "OEBPS/content.opf", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Test</dc:title><dc:identifier id=\"id\">101</dc:identifier></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest + "</manifest>"
                    + "<spine toc=\"ncx\">" + spine + "</spine></package>").getBytes(StandardCharsets.UTF_8));
            put(zip, "OEBPS/toc.ncx", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                    + "<head/><docTitle><text>Test</text></docTitle><navMap>" + nav + "</navMap></ncx>").getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < CHAPTERS.length; i++) {
                // Only the chapter files are encrypted; the container, package and NCX files stay
                // plain so the book's structure can be read before any chapter is decrypted.
                put(zip, "OEBPS/c" + i + ".xhtml", DecPro.encrypt(chapter(CHAPTERS[i]).getBytes(StandardCharsets.UTF_8), KEY));
            }
        }
    }

    /**
     * Each call writes one complete zip entry, so entries follow each other in the order put is
     * called.
     */
    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
