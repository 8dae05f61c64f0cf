package net.nightwhistler.pageturner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalratec.search.SearchTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fennodor.bookModule.security.DecPro;
import net.nightwhistler.pageturner.dto.SearchResult;
import net.nightwhistler.pageturner.dto.TocEntry;
import net.nightwhistler.pageturner.view.bookview.BookView;

/** The reading page's engine: opening an EPUB (plain and encrypted), its TOC, moving and searching. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderEngineTest {
    private static final String KEY = "\0\0\0\0\0\0\0\0" + "secret-pass";
    private static final String CH1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
            + "<head><title>t</title><style>p {}</style></head><body><h1 id=\"start\">Chapter one</h1>"
            + "<p>The first chapter tells about a whale.</p><h2 id=\"part2\">Second part</h2>"
            + "<p>Here the whale comes back.</p></body></html>";
    private static final String CH2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
            + "<head><title>t</title></head><body><p>The last chapter &amp; the end.</p></body></html>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BookView bookView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bookView = new BookView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(bookView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        activity.setContentView(root);
        bookView.setConfiguration(new Configuration(activity));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensTheBookWithItsTocAndMovesByHrefAndPosition() throws Exception {
        assertTrue(bookView.loadBook(epub(null).getPath()));
        List<TocEntry> toc = bookView.getTableOfContents();
        assertEquals(3, toc.size());
        assertEquals("chapter1.xhtml", toc.get(0).getHref());
        assertTrue(toc.get(1).childLevel);
        assertEquals("part2", toc.get(1).getAnchor());

        bookView.navigateTo(0, 0);
        String text = bookView.getCurrentText().toString();
        assertTrue(text.startsWith("Chapter one"));
        assertFalse(text.contains("<p>"));

        bookView.navigateTo("chapter1.xhtml#part2", true);
        int position = bookView.getProgressPosition();
        assertEquals(text.indexOf("Second part"), position);
        assertEquals("part2", bookView.getBooker().getCurrentAnchor("chapter1.xhtml", position));
        // before the first anchored TOC entry of the section there is no current anchor
        assertNull(bookView.getBooker().getCurrentAnchor("chapter1.xhtml", 0));

        bookView.navigateTo(1, 0);
        assertEquals(1, bookView.getIndex());
        assertEquals("chapter2.xhtml", bookView.getSpine().getCurrentHref());
        assertTrue(bookView.getCurrentText().toString().contains("The last chapter & the end."));
        int start = bookView.getPercentageFor(0, 0);
        int second = bookView.getPercentageFor(1, 0);
        assertEquals(0, start);
        assertTrue(second > 0 && second < 100);
    }

    @Test
    public void encryptedSectionsNeedTheBooksKey() throws Exception {
        File book = epub(KEY);
        bookView.setLoader(KEY);
        assertTrue(bookView.loadBook(book.getPath()));
        bookView.navigateTo(0, 0);
        assertTrue(bookView.getCurrentText().toString().startsWith("Chapter one"));

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        BookView wrongKey = new BookView(other);
        wrongKey.setLoader("\0\0\0\0\0\0\0\0" + "other");
        assertTrue(wrongKey.loadBook(book.getPath()));
        wrongKey.navigateTo(0, 0);
        assertNull(wrongKey.getCurrentText());
    }

    @Test
    public void searchFindsThePhraseInEverySection() throws Exception {
        bookView.setLoader(KEY);
        assertTrue(bookView.loadBook(epub(KEY).getPath()));
        List<SearchResult> results = new SearchTask(bookView.getBook(), bookView.getBooker()).doInBackground("whale");
        assertNotNull(results);
        assertEquals(2, results.size());
        assertEquals(0, results.get(0).getIndex());
        bookView.navigateBySearchResult(results.get(1));
        String text = bookView.getCurrentText().toString();
        assertEquals("whale", text.substring(results.get(1).getStart(), results.get(1).getEnd()));
        assertTrue(new SearchTask(bookView.getBook(), bookView.getBooker()).doInBackground("missing").isEmpty());
    }

    /** A two-chapter EPUB whose chapters are encrypted with key (null = plain). */
    private File epub(String key) throws Exception {
        File file = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry m = new ZipEntry("mimetype");
            m.setMethod(ZipEntry.STORED);
            m.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            m.setCrc(crc.getValue());
            zip.putNextEntry(m);
            zip.write(mimetype);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>Test</dc:title><dc:identifier id=\"id\">t1</dc:identifier></metadata><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"chapter2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                    + "version=\"2005-1\"><head/><docTitle><text>Test</text></docTitle><navMap>"
                    + "<navPoint id=\"a\" playOrder=\"1\"><navLabel><text>One</text></navLabel><content src=\"chapter1.xhtml\"/>"
                    + "<navPoint id=\"b\" playOrder=\"2\"><navLabel><text>Part</text></navLabel><content src=\"chapter1.xhtml#part2\"/></navPoint>"
                    + "</navPoint><navPoint id=\"c\" playOrder=\"3\"><navLabel><text>Two</text></navLabel>"
                    + "<content src=\"chapter2.xhtml\"/></navPoint></navMap></ncx>");
            putBytes(zip, "OEBPS/chapter1.xhtml", protect(CH1, key));
            putBytes(zip, "OEBPS/chapter2.xhtml", protect(CH2, key));
        }
        return file;
    }

    private static byte[] protect(String text, String key) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return key == null ? data : DecPro.encrypt(data, key);
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        putBytes(zip, name, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void putBytes(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
