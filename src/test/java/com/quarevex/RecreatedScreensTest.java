/*
 * Checks that screens and dialogs survive the way Android restores them after process death. The
 * activity's state is saved into a Bundle, the activity is destroyed, and a new one is built from
 * that Bundle. recreated shows a page through the caller's callback, waits until that fragment is
 * resumed, then saves, tears down and rebuilds. restored also waits until the rebuilt activity
 * holds the fragment with a view. Page arguments come from server data, through book for product
 * details or through comment and news actions, so each restored page is checked by what it shows
 * or sends to the server. Dialogs built with a caller in their constructor are expected to close
 * after the rebuild.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.StandInBackend.await;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvoNex.menuView.productList.ProductListActionMenuDialog;
import com.belvoNex.menuView.productPageActionMenu.ProductPageActionMenuDialog;
import com.fennodor.models.ActionHandleModel;
import com.fennodor.superClasses.BaseFragment;
import com.melleRio.CommentReplayFragmentViewModel;
import com.melleRio.CommentReplayFragmentViewModelTest;
import com.model.Comment;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.function.Consumer;
import com.fennodor.helpers.PreferencesHelper;
import stubserver.ChannelRoutes;
import stubserver.ScreenRoutes;
import stubserver.Store;

import com.dorririx.FragmentCentralManger;
import com.fennodor.interfaces.VMResource;
import com.melleRio.ProductPageViewModel;
import com.soldaria.R;
import com.valleVik.CountryCodeDialog;
import com.valleVik.CountryCodePicker;
import com.welnonex.LoginActivity;
import com.welnonex.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import fennodor.bookModule.dashboardBookList.AddBookToListDialog;
import fennodor.bookModule.dashboardBookList.EditBookListDialog;
import fennodor.bookModule.model.HoldBook;
import kotlin.Unit;
import testsupport.StandInBackend;

/** Screens the system rebuilds after the app's process was killed in the background keep what they were opened with. */
@RunWith(RobolectricTestRunner.class)
public class RecreatedScreensTest {
    /**
     * Each test gets its own server and store through a new rule instance.
     */
    @Rule
    public final StandInBackend backend = new StandInBackend();

    /** The activity showing a page of the type, then rebuilt from its saved state as after process death. */
    private static <A extends FragmentActivity> A recreated(Class<A> activity, Consumer<A> show, Class<? extends Fragment> type) {
        MainScreen.bindPlayerService();
        ActivityController<A> before = Robolectric.buildActivity(activity).setup();
        show.accept(before.get());
        // Saving waits until the fragment is resumed, so it is already part of the fragment
        // manager state that goes into the Bundle.
        await(() -> MainScreen.fragment(before.get(), type) != null && MainScreen.fragment(before.get(), type).isResumed());
        Bundle state = new Bundle();
        // The Bundle is filled before the old instance is destroyed, so the new activity can only
        // get its pages from the saved state.
        before.saveInstanceState(state).pause().stop().destroy();
        // setup(state) hands the Bundle in as savedInstanceState, so the fragment manager
        // re-creates the saved fragments from their arguments.
        return Robolectric.buildActivity(activity).setup(state).get();
    }

    /** The rebuilt activity, once it holds the page of the type again. */
    private static <A extends FragmentActivity> A restored(Class<A> activity, Consumer<A> show, Class<? extends Fragment> type) {
        A after = recreated(activity, show, type);
        // Re-created fragments get their views after setup returns, so the new activity is polled
        // until the fragment has one.
        await(() -> MainScreen.fragment(after, type) != null && MainScreen.fragment(after, type).getView() != null);
        return after;
    }

    /**
     * Shows the BaseFragment on a MainActivity through FragmentCentralManger, then restores it.
     */
    private static MainActivity restoredWith(BaseFragment shown, Class<? extends Fragment> type) {
        return restored(MainActivity.class, main -> new FragmentCentralManger(main).replaceFragment(shown), type);
    }

    /** The book's product data from the server. */
    private static HoldBook book(String id) {
        // The observer and the await lambda share the result through this reference.
        AtomicReference<VMResource<HoldBook>> book = new AtomicReference<>();
        ProductPageViewModel product = new ProductPageViewModel(RuntimeEnvironment.getApplication());
        // observeForever needs no lifecycle owner, so the ViewModel works here without any screen.
        product.getProductModel().observeForever(book::set);
        // Fetches the detail for the id. The result arrives through the LiveData observed above,
        // and its first value is returned.
        product.getBookDetailData(null, id, false);
        await(() -> book.get() != null);
        return book.get().getData();
    }

    private static boolean shows(Fragment page, String text) {
        // Matches substrings of every text under the page's view. It returns false while the page
        // has no view, so it can be polled before the view exists.
        return page.getView() != null && MainScreen.texts(page.getView()).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void aBooksTableOfContentsIsShownAgain() {
        // Book 201's server data is fetched first and passed to the page as its argument. After
        // the restore, the page must still list its three entries.
        MainActivity main = restoredWith(BookTOCFragment.Companion.newInstance(book("201")), BookTOCFragment.class);
        BookTOCFragment toc = MainScreen.fragment(main, BookTOCFragment.class);
        await(() -> MainScreen.withText(toc.getView(), "بخش 1") != null);
        assertEquals(3, ((ListView) toc.getView().findViewById(R.id.listOfToc)).getAdapter().getCount());
    }

    @Test
    public void aBooksActionMenuShowsItsRowsAgain() {
        HoldBook book = book("101");
        // A dialog fragment shown with a tag is saved and restored like any other fragment.
        MainActivity main = restored(MainActivity.class, m -> ProductPageActionMenuDialog.Companion.newInstance(book)
                .show(m.getSupportFragmentManager(), "menu"), ProductPageActionMenuDialog.class);
        ProductPageActionMenuDialog menu = MainScreen.fragment(main, ProductPageActionMenuDialog.class);
        RecyclerView rows = menu.getView().findViewById(R.id.recycleList);
        assertNotNull(rows.getAdapter());
        assertTrue(rows.getAdapter().getItemCount() > 0);
        assertEquals("بوف کور", ((TextView) menu.getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theCommentScreensAndANewsPageWorkAgain() throws Exception {
        Store.User user = backend.server.store.newUser();
        // Writes the user's token under the preference key that is read for requests, so the
        // comment calls below are made as this user.
        PreferencesHelper.setStrToCustom(RuntimeEnvironment.getApplication(), "fennodor", "user_device_token_key", user.token);
        ActionHandleModel comments = CommentReplayFragmentViewModelTest.commentsList("102");
        // Posting a comment first gives the server something to list. The wait ends once the store
        // holds it.
        new CommentReplayFragmentViewModel(RuntimeEnvironment.getApplication(), comments).addComment("داستانی تلخ و زیبا");
        await(() -> !backend.server.store.comments.isEmpty());
        MainActivity main = restoredWith(CommentListFragment.Companion.newInstance(comments), CommentListFragment.class);
        await(() -> shows(MainScreen.fragment(main, CommentListFragment.class), "داستانی تلخ و زیبا"));
        // The store is new for this test and holds only the comment just added, so the first key
        // is that comment's id.
        String commentId = backend.server.store.comments.keySet().iterator().next();
        MainActivity replies = restoredWith(ReplyToCommentListFragment.Companion.newInstance(comments, commentId), ReplyToCommentListFragment.class);
        await(() -> shows(MainScreen.fragment(replies, ReplyToCommentListFragment.class), "داستانی تلخ و زیبا"));
        Comment mine = new Comment();
        mine.setCommentId(commentId);
        mine.setCommentText("داستانی تلخ و زیبا");
        // The edit dialog is opened with the existing comment. After the restore it must still
        // send an edit for that same comment id.
        MainActivity edit = restored(MainActivity.class, m -> QuickCommentFragment.Companion.newInstance(comments, mine, true, 4f)
                .show(m.getSupportFragmentManager(), "commentDialog"), QuickCommentFragment.class);
        View dialog = MainScreen.fragment(edit, QuickCommentFragment.class).requireView();
        ((EditText) dialog.findViewById(R.id.userCommentDialog)).setText("داستانی تلخ");
        dialog.findViewById(R.id.submitBTNComment).performClick();
        // The server's stored text changes only if the restored dialog still knows which comment
        // it edits.
        await(() -> "داستانی تلخ".equals(backend.server.store.comments.get(commentId).get("commentText").getAsString()));

        // Builds a news action by hand: a type, the method from ChannelRoutes.NEWS, and a single
        // input pair with newsId set to 1.
        ActionHandleModel news = new ActionHandleModel(new JSONObject().put("type", "news_page").put("method", ChannelRoutes.NEWS)
                .put("input", new JSONArray().put(new JSONObject().put("key", "newsId").put("value", "1"))));
        MainActivity again = restoredWith(NewsDetailFragment.Companion.newInstance(news), NewsDetailFragment.class);
        await(() -> shows(MainScreen.fragment(again, NewsDetailFragment.class), "کتاب‌های تازه‌ی این ماه"));
    }

    @Test
    public void aBookRequestFormStillSendsTheRequest() throws Exception {
        ActionHandleModel request = new ActionHandleModel(new JSONObject().put("type", "book_request").put("method", "general/book/request"));
        MainActivity main = restoredWith(BookRequestFragment.Companion.newInstance(request), BookRequestFragment.class);
        View form = MainScreen.fragment(main, BookRequestFragment.class).requireView();
        ((TextView) form.findViewById(R.id.bookTitle)).setText("دیوان حافظ");
        form.findViewById(R.id.sendRequestForBook).performClick();
        // The request counts only once the server's book request list holds it, and its book_name
        // must be the title typed into the restored form.
        await(() -> !ScreenRoutes.of(backend.server).bookRequests().isEmpty());
        assertEquals("دیوان حافظ", ScreenRoutes.of(backend.server).bookRequests().get(0).get("book_name").getAsString());
    }

    @Test
    public void theInterestPickerKeepsItsSubmitBar() {
        MainActivity main = restoredWith(CategoryTreeParentFragment.Companion.newInstance(true), CategoryTreeParentFragment.class);
        CategoryTreeParentFragment picker = MainScreen.fragment(main, CategoryTreeParentFragment.class);
        // The picker was created with newInstance(true), and its submit bar is visible right after
        // the rebuild without any wait.
        assertEquals(View.VISIBLE, picker.submitLayout.getVisibility());
        // The root child page lives in the parent's child fragment manager, so it is looked up
        // there. It must come back along with the parent.
        CategoryTreeChildFragment root = (CategoryTreeChildFragment) picker.getChildFragmentManager().findFragmentById(R.id.categoryTreeParentFrame);
        await(() -> root.getView() != null && MainScreen.withText(root.getView(), "کتاب الکترونیکی") != null);
    }

    @Test
    public void aDialogThatLostItsCallerClosesInsteadOfCrashing() {
        // Each of these dialogs gets its caller in the constructor (an activity, a callback or a
        // picker), which a re-created instance does not receive. The asserts expect the restored
        // dialog to be gone.
        MainActivity lists = recreated(MainActivity.class, main -> new AddBookToListDialog("101", main, id -> Unit.INSTANCE)
                .show(main.getSupportFragmentManager(), "add"), AddBookToListDialog.class);
        // Runs work queued on the main thread, so any dismissal posted while restoring has
        // happened before the check.
        ShadowLooper.idleMainLooper();
        assertNull(MainScreen.fragment(lists, AddBookToListDialog.class));

        MainActivity edit = recreated(MainActivity.class, main -> new EditBookListDialog("7", main)
                .show(main.getSupportFragmentManager(), "edit"), EditBookListDialog.class);
        ShadowLooper.idleMainLooper();
        assertNull(MainScreen.fragment(edit, EditBookListDialog.class));

        HoldBook book = book("101");
        MainActivity menu = recreated(MainActivity.class, main -> ProductListActionMenuDialog.Companion.newInstance(book, new ArrayList<>(), true,
                item -> { }).show(main.getSupportFragmentManager(), "menu"), ProductListActionMenuDialog.class);
        ShadowLooper.idleMainLooper();
        assertNull(MainScreen.fragment(menu, ProductListActionMenuDialog.class));

        // The same check on LoginActivity, for the country code dialog built around a
        // CountryCodePicker.
        LoginActivity login = recreated(LoginActivity.class, l -> new CountryCodeDialog(new CountryCodePicker(l))
                .show(l.getSupportFragmentManager(), "countrypicker"), CountryCodeDialog.class);
        ShadowLooper.idleMainLooper();
        assertNull(MainScreen.fragment(login, CountryCodeDialog.class));
    }
}
