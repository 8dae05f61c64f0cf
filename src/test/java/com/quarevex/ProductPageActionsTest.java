/*
 * Exercises the product page's actions against the backend rule's server by calling them directly
 * rather than through the page's buttons. The tests add a book to the basket twice, open the table
 * of contents for an audio book, launch the gift page in the in-app browser and post a comment
 * reply. A last test resolves a site book link through the package manager and checks that
 * MainActivity takes it and opens the book's product page. shows checks a fragment's view for an
 * exact visible text.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandInBackend.await;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorririx.FragmentCentralManger;
import com.fennodor.interfaces.VMResource;
import com.fennodor.models.ActionHandleModel;
import com.melleRio.CommentReplayFragmentViewModel;
import com.melleRio.CommentReplayFragmentViewModelTest;
import com.melleRio.ProductPageViewModel;
import com.soldaria.R;
import com.welnonex.MainActivity;
import com.welnonex.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import fennodor.bookModule.model.HoldBook;
import stubserver.PaymentRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** A site's book link opening the product page, and the product page's actions: add to basket, the book's table of contents, the gift page in the in-app browser, and a comment's replies. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageActionsTest {
    @Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * Gives false while the fragment is absent or has no view yet, so it can be polled before the
     * page is up.
     */
    private static boolean shows(Fragment page, String text) {
        return page != null && page.getView() != null && MainScreen.withText(page.getView(), text) != null;
    }

    @Test
    public void aBookAddedToTheBasketIsInTheBasketOnce() throws Exception {
        Store.User user = backend.server.store.newUser();
        MainActivity main = MainScreen.open(user);
        ProductOverviewFragment.Companion.addToBasket(main, "101", true);
        // A dialog reports the result; the server's basket must then hold book 101 once.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(MainScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("به سبد خرید اضافه شد"));
        assertEquals(1, PaymentRoutes.basketOf(user).size());
        assertTrue(PaymentRoutes.basketOf(user).contains(101));

        // The first result dialog is kept so the wait below can tell when a new one replaces it.
        Dialog added = ShadowDialog.getLatestDialog();
        ProductOverviewFragment.Companion.addToBasket(main, "101", true);
        // Waiting for any dialog would return at once with the earlier one, so the wait is for a
        // different dialog.
        await(() -> ShadowDialog.getLatestDialog() != added);
        assertTrue(MainScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("این کتاب در سبد خرید هست"));
        // The second add shows the already-in-basket message and leaves the basket at one item.
        assertEquals(1, PaymentRoutes.basketOf(user).size());
    }

    @Test
    public void theTableOfContentsListsTheAudioBooksTracks() throws Exception {
        MainActivity main = MainScreen.open(backend.server.store.newUser());
        AtomicReference<VMResource<HoldBook>> book = new AtomicReference<>();
        ProductPageViewModel product = new ProductPageViewModel(RuntimeEnvironment.getApplication());
        // observeForever needs no lifecycle owner, so the view model's value can be caught outside
        // any fragment.
        product.getProductModel().observeForever(book::set);
        product.getBookDetailData(null, "201", false);
        await(() -> book.get() != null);
        new FragmentCentralManger(main).replaceFragment(BookTOCFragment.Companion.newInstance(book.get().getData()));
        // The section text marks the table of contents as filled; the list must then hold three
        // entries for this book.
        await(() -> shows(MainScreen.fragment(main, BookTOCFragment.class), "بخش 1"));
        BookTOCFragment toc = MainScreen.fragment(main, BookTOCFragment.class);
        assertTrue(shows(toc, "شازده کوچولو (صوتی)"));
        assertEquals(3, ((ListView) toc.getView().findViewById(R.id.listOfToc)).getAdapter().getCount());
    }

    @Test
    public void theGiftPageOpensInTheInAppBrowserWithItsTitle() throws Exception {
        Store.User user = backend.server.store.newUser();
        MainActivity main = MainScreen.open(user);
        ProductOverviewFragment.Companion.giftAction(main, "101");
        // giftAction starts an activity; the next started intent is that start, and it is replayed
        // into a built WebViewActivity.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals("ارسال هدیه", ((TextView) browser.findViewById(R.id.webViewTitle)).getText().toString());
        String loaded = shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(started.getStringExtra("link"), loaded);
        // The loaded address is the intent's link extra unchanged; it must carry the book id as a
        // query value and end with the user's token.
        assertTrue(loaded.contains("book_id=101") && loaded.endsWith(user.token));
    }

    @Test
    public void aCommentsReplyScreenTakesAnotherReplyOnceOneIsSent() throws Exception {
        MainActivity main = MainScreen.open(backend.server.store.newUser());
        ActionHandleModel comments = CommentReplayFragmentViewModelTest.commentsList("102");
        // The comment is posted first so the server has one whose replies can be opened; its id is
        // the first key of the store's comments.
        new CommentReplayFragmentViewModel(RuntimeEnvironment.getApplication(), comments).addComment("داستانی تلخ و زیبا");
        await(() -> !backend.server.store.comments.isEmpty());
        String commentId = backend.server.store.comments.keySet().iterator().next();
        new FragmentCentralManger(main).replaceFragment(ReplyToCommentListFragment.Companion.newInstance(comments, commentId));
        await(() -> MainScreen.fragment(main, ReplyToCommentListFragment.class) != null
                && MainScreen.fragment(main, ReplyToCommentListFragment.class).getView() != null);
        View screen = MainScreen.fragment(main, ReplyToCommentListFragment.class).getView();
        ((EditText) screen.findViewById(R.id.txt_reply_to)).setText("موافقم");
        screen.findViewById(R.id.submitBTNComment).performClick();
        // The reply showing in the reply list marks the send as done; the submit button must then
        // be enabled for another reply.
        await(() -> MainScreen.withText(screen.findViewById(R.id.listOfReplyComment), "موافقم") != null);
        assertTrue(screen.findViewById(R.id.submitBTNComment).isEnabled());
    }

    @Test
    public void aBookLinkOfTheSiteOpensTheProductPage() throws Exception {
        // CATEGORY_BROWSABLE is added as a browser would, so only activities declared to take
        // browsable links can match.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bookstore.example/book/101-boof-e-koor"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainActivity.class.getName(), handler.activityInfo.name);
        // The activity is built directly here, so the player service is bound by hand, as open()
        // would do.
        MainScreen.bindPlayerService();
        // Makes the intent explicit for the resolved activity while keeping its data, so
        // MainActivity receives the link.
        link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Runs main-thread work queued for the next 500 ms of clock time, such as delayed work
        // after startup.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        await(() -> shows(MainScreen.fragment(main, ProductOverviewFragment.class), "بوف کور"));
    }
}
