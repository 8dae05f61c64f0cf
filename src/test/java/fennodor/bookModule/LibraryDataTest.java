/*
 * Tests the library data layer against the test server under a plain Application, so none of the
 * app's own startup runs. Before each test, a new server user is created, its token is written to
 * the "fennodor" preferences, and the book storage folder is pointed into the app's files dir.
 * syncLibrary runs a full LibrarySync and then reads book 101 back from the local SQLite database.
 * That is how tests see what a sync stored or deleted. Other tests cover favourite counts, the
 * password that opens a downloaded book file, reading status delivery, and the queue of reading
 * sessions.
 */
package fennodor.bookModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.fennodor.helpers.StaticMethods;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import fennodor.bookModule.databases.BooksSQLiteHelper;
import fennodor.bookModule.helper.BookResolver;
import fennodor.bookModule.helper.FavoritesHelper;
import fennodor.bookModule.interfaces.LibrarySyncInterface;
import fennodor.bookModule.model.StudyState;
import fennodor.bookModule.model.HoldBook;
import fennodor.com.apicoremodule.api.APIInterfaceListener;
import stubserver.DataRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** The library data layer against the stand-in server: sync, favourites, book passwords. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryDataTest {
    /**
     * A new rule instance is made for each test, so the store and its users are not shared between
     * tests.
     */
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();
    private Store.User user;
    private Context ctx;

    @Before
    public void loggedInUser() {
        ctx = RuntimeEnvironment.getApplication();
        // Book file paths are built from this folder, so downloaded files land under the app's
        // files dir.
        StaticMethods.mainStorageFolder = ctx.getFilesDir() + "/books";
        user = backend.server.store.newUser();
        // commit writes synchronously, so the token is stored before any request below reads it.
        ctx.getSharedPreferences("fennodor", Context.MODE_PRIVATE).edit()
                .putString("user_device_token_key", user.token).commit();
    }

    private HoldBook syncLibrary() throws InterruptedException {
        // Both outcomes set done, so the wait also ends when a sync fails. A failure then shows in
        // the asserts as a missing or unchanged row.
        AtomicBoolean done = new AtomicBoolean();
        LibrarySync sync = new LibrarySync(ctx);
        sync.setLibrarySyncInterface(new LibrarySyncInterface() {
            @Override public void setSyncLoading(boolean isLoading) { }
            @Override public void syncBooksDone(int favCount, boolean showMessage) { done.set(true); }
            @Override public void syncBooksFailed(boolean showMessage) { done.set(true); }
        });
        sync.fetchAllUserBooksFromServer(false);
        StandInBackend.await(done::get);
        // Returns null when no row for book 101 is in the database, which the removal test relies
        // on.
        return new BooksSQLiteHelper(ctx).getBookWithID("101");
    }

    @Test
    public void librarySyncStoresTheBooksTheUserOwns() throws Exception {
        DataRoutes.addToLibrary(user, 101);
        HoldBook book = syncLibrary();
        assertEquals("بوف کور", book.getBookName());
        assertTrue(book.isBought());
        assertFalse(book.isSample(ctx));
        // Book 102 is not in the user's library, so the sync must not store it.
        assertFalse(new BooksSQLiteHelper(ctx).isInListBookId("102"));
    }

    @Test
    public void aBookTakenOutOfTheLibraryIsDeletedByTheNextSync() throws Exception {
        DataRoutes.addToLibrary(user, 101);
        syncLibrary();
        DataRoutes.removeFromLibrary(user, 101);
        // The second sync has to delete the row for a book the server no longer lists.
        assertEquals(null, syncLibrary());
    }

    @Test
    public void favouriteToggleKeepsTheServersCount() throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // Both callbacks store the answer, so the wait ends on an error too. The counts are what
        // the test checks.
        APIInterfaceListener listener = new APIInterfaceListener() {
            @Override public void onSuccessJSONObject(JSONObject o) { answer.set(o); }
            @Override public void onError(JSONObject o) { answer.set(o); }
        };
        FavoritesHelper.INSTANCE.sendToServer(ctx, "102", true, listener);
        StandInBackend.await(() -> answer.get() != null);
        // The count follows the server: one after adding book 102, zero after removing it.
        assertEquals(1L, FavoritesHelper.INSTANCE.getFavCount(ctx));
        // Cleared so the next wait sees the answer to the second call, not the first.
        answer.set(null);
        FavoritesHelper.INSTANCE.sendToServer(ctx, "102", false, listener);
        StandInBackend.await(() -> answer.get() != null);
        assertEquals(0L, FavoritesHelper.INSTANCE.getFavCount(ctx));
    }

    /** The password the server gives for an owned book opens the book file it serves. */
    @Test
    public void theServersPasswordOpensTheDownloadedBook() throws Exception {
        DataRoutes.addToLibrary(user, 101);
        HoldBook book = syncLibrary();
        // The path comes from the synced row. Its folder may not exist yet, hence mkdirs.
        File file = new File(book.getBookFilePath());
        file.getParentFile().mkdirs();
        // Downloads book 101 from the server's file route and writes the bytes to the path the app
        // expects.
        try (InputStream in = new URL(backend.server.baseUrl() + "files/book?id=101").openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        assertFalse("no password yet", BookResolver.INSTANCE.isValidPass(ctx, book));
        AtomicReference<Boolean> ok = new AtomicReference<>();
        // BookResolver is a singleton, so the callback is set before getNewPass and stays set
        // until replaced.
        BookResolver.INSTANCE.setCallback(new BookResolver.Callback() {
            @Override public void onError(boolean isNetworkConnected) { ok.set(false); }
            @Override public void onSuccess(boolean expired) { ok.set(true); }
        });
        BookResolver.INSTANCE.getNewPass(ctx, book);
        StandInBackend.await(() -> ok.get() != null);
        assertTrue(ok.get());
        // Book 101 is re-read from the database, so the check uses the password getNewPass stored
        // there, not the in-memory object.
        assertTrue(BookResolver.INSTANCE.isValidPass(ctx, new BooksSQLiteHelper(ctx).getBookWithID("101")));
    }

    @Test
    public void aBookTheUserDoesNotOwnGetsNoPassword() throws Exception {
        // Built by hand with only an id. Book 103 was never added to this user's library, so the
        // server refuses and onError fires.
        HoldBook book = new HoldBook();
        book.setBookId("103");
        AtomicReference<Boolean> ok = new AtomicReference<>();
        BookResolver.INSTANCE.setCallback(new BookResolver.Callback() {
            @Override public void onError(boolean isNetworkConnected) { ok.set(false); }
            @Override public void onSuccess(boolean expired) { ok.set(true); }
        });
        BookResolver.INSTANCE.getNewPass(ctx, book);
        StandInBackend.await(() -> ok.get() != null);
        assertFalse(ok.get());
    }
    /** Reading state set in the app reaches the server and the book counts as delivered. */
    @Test
    public void readingStatusIsSentAndMarkedDelivered() throws Exception {
        DataRoutes.addToLibrary(user, 101);
        syncLibrary();
        ReadingDataHandler handler = new ReadingDataHandler(ctx);
        // The local change leaves the row marked undelivered until the server call succeeds.
        handler.setBookStatus("101", true, false, false);
        assertFalse(new BooksSQLiteHelper(ctx).getBookWithID("101").isDeliveredToServer());
        handler.setBookStatusToServer("101", true, false);
        StandInBackend.await(() -> new BooksSQLiteHelper(ctx).getBookWithID("101").isDeliveredToServer());
        // The server's stats for this user record reading as 1 for book 101, and no row is left
        // waiting for delivery.
        assertEquals(1, DataRoutes.stats(user).get("101").get("reading").getAsInt());
        assertTrue(new BooksSQLiteHelper(ctx).getAllUnDeliveredBooks().isEmpty());
    }

    /** A reading session stored while the others are on their way to the server stays for the next sync. */
    @Test
    public void aSessionStoredWhileTheOthersAreSentIsKept() throws Exception {
        ReadingDataHandler handler = new ReadingDataHandler(ctx);
        handler.setStudyState("101", false, 0f, 10f, 1000L, 2000L);
        // The task is created between the two setStudyState calls. In the end the server got one
        // session and the local list keeps only the one stored after the task was created.
        ReadingDataHandler.ReadingStateSyncTask sync = new ReadingDataHandler.ReadingStateSyncTask(
                Robolectric.buildActivity(Activity.class).setup().get());
        handler.setStudyState("102", false, 0f, 5f, 3000L, 4000L);
        sync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The first wait is for the server to receive sessions, the second for the sent ones to
        // leave the local list.
        StandInBackend.await(() -> user.data.get(DataRoutes.READ_STATES) != null);
        StandInBackend.await(() -> StudyState.getBookStudyStates(ctx).size() < 2);
        assertEquals(1, ((List<?>) user.data.get(DataRoutes.READ_STATES)).size());
        assertEquals(1, StudyState.getBookStudyStates(ctx).size());
        // The kept session's id is the book id followed by "|0".
        assertEquals("102|0", StudyState.getBookStudyStates(ctx).get(0).getBookId());
    }
}
