package net.nightwhistler.pageturner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.nightwhistler.pageturner.Configuration;

/** The reading page: it opens the book of its intent, turns pages, keeps the position, and refuses an unlicensed book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadingFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FragmentActivity open(File epub, boolean sample) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(epub));
        intent.putExtra("bookId", "4242");
        intent.putExtra("isSample", sample);
        intent.putExtra("RTL", true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ReadingFragment.newInstance("نشر نمونه"), "reading")
                .commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void aSampleOpensTurnsPagesAndKeepsItsPosition() throws Exception {
        File epub = epub();
        FragmentActivity activity = open(epub, true);
        ReadingFragment page = (ReadingFragment) activity.getSupportFragmentManager().findFragmentByTag("reading");
        assertFalse(activity.isFinishing());
        assertEquals(epub.getName(), page.getFileName());
        assertEquals(0, page.getCurrentPageNumber());

        Configuration configuration = new Configuration(activity);
        configuration.setVolumeKeyNavEnabled(true);
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(1, page.getCurrentPageNumber());
        assertTrue(page.getReadPercent() > 0f);

        page.saveReadingPosition();
        assertEquals(1, configuration.getLastIndex(epub.getName()));

        configuration.setVolumeKeyNavEnabled(false);
        assertFalse(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        page.navigateFromSync(0, 0);
        assertEquals(0, page.getCurrentPageNumber());
    }

    @Test
    public void aFullBookOutsideTheLibraryDoesNotOpen() throws Exception {
        FragmentActivity activity = open(epub(), false);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    private File epub() throws Exception {
        File file = folder.newFile("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            put(zip, "content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>کتاب</dc:title><dc:identifier id=\"id\">b</dc:identifier></metadata><manifest>"
                    + "<item id=\"a\" href=\"a.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"b\" href=\"b.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>");
            put(zip, "a.xhtml", "<html><body><p>فصل اول</p></body></html>");
            put(zip, "b.xhtml", "<html><body><p>فصل دوم</p></body></html>");
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
