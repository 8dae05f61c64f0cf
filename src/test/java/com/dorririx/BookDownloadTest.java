/*
 * Checks the book download path end to end: a user with book 101 in their library opens the main
 * screen, the test waits for that book to appear in the local books database, and it downloads the
 * book through the repository. The system then runs the service the repository asked to start, and
 * the test waits until the file is on disk and the reader accepts it. A second download, flagged
 * as a subscription download for a book the user never got, must call back with an error. It must
 * also show the no-subscription dialog, start no service and leave the book not downloaded.
 */
package com.dorririx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quarevex.MainScreen;
import com.welnonex.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import fennodor.bookModule.databases.BooksSQLiteHelper;
import fennodor.bookModule.helper.BookResolver;
import fennodor.bookModule.model.HoldBook;
import fennodor.com.apicoremodule.api.SuperInterfaceListener;
import stubserver.DataRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** A library book's download: the file lands where the library and reader look; a subscription download without a plan is refused. */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * Returns at once with an empty reference that the listener fills later: true on success,
     * false on error. Callers poll it with StandInBackend.await until it is no longer null.
     */
    private static AtomicReference<Boolean> download(MainActivity main, HoldBook book, boolean subscription) {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        new BookDownloadRepository(main).downloadBook(book, subscription, new SuperInterfaceListener() {
            @Override public void onSuccessJSONObject(JSONObject o) { ok.set(true); }
            @Override public void onError() { ok.set(false); }
        });
        return ok;
    }

    @Test
    public void anOwnedBookIsDownloadedIntoTheLibraryAndASubscriptionDownloadWithoutAPlanIsRefused() throws Exception {
        Store.User user = backend.server.store.newUser();
        DataRoutes.addToLibrary(user, 101);
        MainActivity main = MainScreen.open(user);
        // The book row is only written some time after the main screen opens, so reading it
        // straight away could give null.
        StandInBackend.await(() -> new BooksSQLiteHelper(main).getBookWithID("101") != null);
        HoldBook book = new BooksSQLiteHelper(main).getBookWithID("101");
        assertFalse(book.bookIsDownloaded());

        AtomicReference<Boolean> ok = download(main, book, false);
        StandInBackend.await(() -> ok.get() != null);
        assertTrue(ok.get());
        // the system starts the service the repository asked for
        MainScreen.runStartedService(DownloadService.class);
        // Both conditions are needed: the book must count as downloaded and its file name must
        // have left the service's waiting list, so the service is done with it.
        StandInBackend.await(() -> book.bookIsDownloaded() && !DownloadService.waiting_list.contains(book.getFileName()));
        assertTrue(new File(book.getBookFilePath()).length() > 0);
        assertTrue("the reader can open it", BookResolver.INSTANCE.isValidPass(main, new BooksSQLiteHelper(main).getBookWithID("101")));

        // Book 103 was never added to this user's library, and only its id and file name are set.
        HoldBook notOwned = new HoldBook();
        notOwned.setBookId("103");
        notOwned.setFileName("103.epub");
        AtomicReference<Boolean> refused = download(main, notOwned, true);
        StandInBackend.await(() -> refused.get() != null);
        assertFalse(refused.get());
        assertTrue(MainScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("اشتراک فعالی ندارید"));
        // No service start request was queued, so a refused download never reaches the download
        // service.
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
        assertFalse(notOwned.bookIsDownloaded());
    }
}
