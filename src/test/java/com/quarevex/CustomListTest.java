package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.StandInBackend.await;

import android.app.Application;
import android.widget.EditText;

import com.melleRio.LibraryDashboardViewModel;
import com.melleRio.MainActivityViewModel;
import com.soldaria.R;
import com.welnonex.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import fennodor.bookModule.dashboardBookList.AddBookToListDialog;
import fennodor.bookModule.dashboardBookList.CreateBookListDialog;
import fennodor.bookModule.dashboardBookList.CustomUserBookListRepository;
import fennodor.bookModule.dashboardBookList.DashboardBookListDBHelper;
import fennodor.bookModule.dashboardBookList.DashboardBookListItemDBHelper;
import fennodor.bookModule.dashboardBookList.EditBookListDialog;
import fennodor.bookModule.interfaces.DashboardBookListInterface;
import fennodor.com.apicoremodule.api.APIClient;
import fennodor.com.apicoremodule.api.APIEntity;
import fennodor.com.apicoremodule.api.APIInterfaceListener;
import kotlin.Unit;
import stubserver.ViewsRoutes;
import testsupport.StandInBackend;

/** A custom list made from the product page's "add to list", a second book added to it, one taken out, and the list deleted. */
@RunWith(RobolectricTestRunner.class)
public class CustomListTest {
    @Rule
    public final StandInBackend backend = new StandInBackend();
    /**
     * Set at the start of each test. serverLists and call use it as their context, so it must be
     * set before them.
     */
    private MainActivity main;

    /** The user's lists on the server, each as its book ids, read by the app's own list call. */
    private List<List<String>> serverLists() throws Exception {
        // The answer can arrive on another thread, so it goes through an AtomicReference. An error
        // answer also ends the wait.
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        new CustomUserBookListRepository(main, new DashboardBookListDBHelper(main), new DashboardBookListItemDBHelper(main))
                .getAllListFromServer(new APIInterfaceListener() {
                    @Override public void onSuccessJSONObject(JSONObject o) { answer.set(o); }
                    @Override public void onError(JSONObject o) { answer.set(o); }
                });
        await(() -> answer.get() != null);
        // Reads output.lists[i].books[j].bookId and keeps each list's books in the server's order.
        // Example: one list holding books 101 and 102 gives [[101, 102]].
        JSONArray lists = answer.get().getJSONObject("output").getJSONArray("lists");
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < lists.length(); i++) {
            List<String> ids = new ArrayList<>();
            JSONArray books = lists.getJSONObject(i).getJSONArray("books");
            for (int j = 0; j < books.length(); j++) ids.add(books.getJSONObject(j).getString("bookId"));
            out.add(ids);
        }
        return out;
    }

    /**
     * Only taskIsDone sets the flag, and the delete and remove callbacks both route to it. A
     * failure leaves the flag false, so the test's wait does not end on it.
     */
    private static DashboardBookListInterface done(AtomicBoolean flag) {
        return new DashboardBookListInterface() {
            @Override public void taskIsDone() { flag.set(true); }
            @Override public void taskFailed(JSONObject o) { }
            @Override public void deleteListIsDone(JSONObject o) { taskIsDone(); }
            @Override public void removeProductFromDashboardListIsDone(JSONObject o) { taskIsDone(); }
        };
    }

    @Test
    public void aListIsMadeFilledEmptiedAndDeleted() throws Exception {
        main = MainScreen.open(backend.server.store.newUser());
        DashboardBookListDBHelper lists = new DashboardBookListDBHelper(main);
        // With no list yet, adding a product opens the dialog that creates one.
        main.addProductToCustomList("101");
        await(() -> MainScreen.fragment(main, CreateBookListDialog.class) != null);
        CreateBookListDialog create = MainScreen.fragment(main, CreateBookListDialog.class);
        ((EditText) create.getView().findViewById(R.id.inputTitle)).setText("برای سفر");
        create.getView().findViewById(R.id.submit).performClick();
        // Waits until the local list table holds the new list before its id is read.
        await(() -> lists.getAll().size() == 1);
        String listId = lists.getAll().get(0).getListData().getId();
        assertEquals("برای سفر", lists.getAll().get(0).getListData().getTitle());
        // Also waits for the list's book to appear in the local item table before its name is
        // checked.
        await(() -> !new DashboardBookListItemDBHelper(main).getCustomListBooks(listId, 0, 10).isEmpty());
        assertEquals("بوف کور", new DashboardBookListItemDBHelper(main).getCustomListBooks(listId, 0, 10).get(0).getBookName());
        // The server too holds one list, with only 101 in it.
        assertEquals(List.of(List.of("101")), serverLists());

        main.addProductToCustomList("102");
        // A list now exists, so adding opens the dialog for choosing one. Tapping the list's title
        // adds the book and closes the dialog.
        await(() -> MainScreen.fragment(main, AddBookToListDialog.class) != null);
        CategoryTreeTest.tap(MainScreen.fragment(main, AddBookToListDialog.class), "برای سفر");
        await(() -> MainScreen.fragment(main, AddBookToListDialog.class) == null);
        assertEquals(List.of(List.of("101", "102")), serverLists());

        AtomicBoolean removed = new AtomicBoolean();
        // The removal goes through the activity, and the flag is set when the remove callback
        // arrives.
        main.deleteItemFromList("101", listId, done(removed));
        await(removed::get);
        assertEquals(List.of(List.of("102")), serverLists());

        AtomicBoolean deleted = new AtomicBoolean();
        // Deleting goes through the library view model. Afterwards neither the server nor the
        // local table has any list.
        new LibraryDashboardViewModel((Application) main.getApplicationContext()).deleteList(listId, done(deleted));
        await(deleted::get);
        assertEquals(List.of(), serverLists());
        assertEquals(0, lists.getAll().size());
    }

    /** A call of the app's own API client, answered. */
    private JSONObject call(String method, APIEntity params) throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // One request through APIClient, with method as the route. The answer is returned once it
        // arrives, whether it is a success or an error.
        APIClient client = new APIClient(main, method, false);
        client.setListenerNew(new APIInterfaceListener() {
            @Override public void onSuccessJSONObject(JSONObject o) { answer.set(o); }
            @Override public void onError(JSONObject o) { answer.set(o); }
        });
        client.postData(params, false, false);
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void aRenamedListKeepsItsDescriptionAndVisibility() throws Exception {
        main = MainScreen.open(backend.server.store.newUser());
        // The list is created directly on the server, public and with only a title.
        String listId = call(ViewsRoutes.LIST_CREATE, new APIEntity().addParam("title", "شعر").addParam("isPublic", true))
                .getJSONObject("output").getJSONObject("listData").getString("id");
        // The update adds a description and repeats the title and the public flag, so the server's
        // list has all three before the app sees it.
        call(ViewsRoutes.LIST_UPDATE, new APIEntity().addParam("listId", listId).addParam("title", "شعر")
                .addParam("description", "شعرهای نو").addParam("isPublic", true));
        AtomicBoolean synced = new AtomicBoolean();
        // Syncing brings the server's list into the local tables before the edit dialog opens for
        // it. The Kotlin callback must return Unit from Java, and synced turns true only on
        // success.
        new MainActivityViewModel(main).syncCustomUserBooks(ok -> { synced.set(ok); return Unit.INSTANCE; });
        await(synced::get);

        main.editUserCustomList(listId);
        await(() -> MainScreen.fragment(main, EditBookListDialog.class) != null);
        EditBookListDialog edit = MainScreen.fragment(main, EditBookListDialog.class);
        ((EditText) edit.getView().findViewById(R.id.inputTitle)).setText("شعر معاصر");
        edit.getView().findViewById(R.id.submit).performClick();
        await(() -> MainScreen.fragment(main, EditBookListDialog.class) == null);
        // The user has a single list, so the first one in the answer is the renamed list.
        JSONObject list = call(ViewsRoutes.LIST_GET, new APIEntity()).getJSONObject("output").getJSONArray("lists")
                .getJSONObject(0).getJSONObject("listData");
        assertEquals("شعر معاصر", list.getString("title"));
        // The rename left the description and the public flag as the server had them.
        assertEquals("شعرهای نو", list.getString("description"));
        assertTrue(list.getBoolean("isPublic"));
    }
}
