/*
 * Covers two paths through the main screen. In the first, a flex search that finds nothing shows a
 * book request component; its form refuses an empty title and then sends a filled one to the
 * server. In the second, a product's author action opens the author's profile page with that
 * author's books. views gathers every view of a type in a tree, and texts joins the text of every
 * TextView into one bar-separated string.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.StandInBackend.await;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;


import com.dorririx.ActionInputCreator;
import com.dorririx.FragmentCentralManger;
import com.fennodor.models.ActionHandleModel;
import com.google.gson.JsonObject;
import com.melleRio.ProductPageViewModel;
import com.melsaVik.componentFlexViews.ServerBookRequestComponent;
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper;
import com.model.CallToActionHandler;
import com.soldaria.R;
import com.welnonex.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import fennodor.bookModule.model.HoldBook;
import stubserver.ScreenRoutes;
import testsupport.StandInBackend;

/** The book request form, offered by a search that finds nothing, and an author's page opened from a product. */
@RunWith(RobolectricTestRunner.class)
public class BookRequestAndAuthorPageTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * Walks the tree depth first, appends matches to out and returns it. Passing the same list
     * again appends duplicates, which does no harm at the one call site that reuses a list,
     * because only its first entry is used.
     */
    private static <T> List<T> views(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /**
     * The string starts with '|' and every text is followed by one, so contains("|x|") matches the
     * text x exactly and never a part of a longer text. A null view gives just "|".
     */
    private static String texts(View view) {
        StringBuilder b = new StringBuilder("|");
        if (view != null) for (TextView t : views(view, TextView.class, new ArrayList<>())) b.append(t.getText()).append('|');
        return b.toString();
    }

    @Test
    public void aSearchThatFindsNothingOffersTheFormWhichSendsTheRequestAndGoesBack() throws Exception {
        MainActivity main = MainScreen.open();
        // Builds a term search for a title the catalogue lacks, then points its method at the flex
        // blank page, so the result is shown as a flex page in FlexBlankFragment.
        ActionHandleModel search = ActionInputCreator.INSTANCE.getAction("term", "filters", "کتاب ناموجود", new JSONArray());
        search.setMethod("galaxy/api/v1/flex/page/blank");
        new FragmentCentralManger(main).replaceFragment(
                FlexBlankFragment.Companion.newInstance(search, false, ComponentPagesTemplateMapper.SEARCH_KEY_PAGE));
        View root = main.getWindow().getDecorView();
        List<ServerBookRequestComponent> offer = new ArrayList<>();
        // The offer list is passed into every poll, so it can grow with repeats; only its first
        // entry is clicked.
        await(() -> !views(root, ServerBookRequestComponent.class, offer).isEmpty()); // the search page offers a book request
        offer.get(0).performClick();
        await(() -> MainScreen.fragment(main, BookRequestFragment.class) != null);
        BookRequestFragment form = MainScreen.fragment(main, BookRequestFragment.class);
        View send = form.requireView().findViewById(R.id.sendRequestForBook);

        send.performClick();
        ShadowLooper.idleMainLooper();
        // Sending with an empty title only raises the toast asking for a book name.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(main.getString(R.string.pleaseAddBookName)));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the button takes one click a second
        ((TextView) form.requireView().findViewById(R.id.bookTitle)).setText("دیوان حافظ");
        ((RadioButton) form.requireView().findViewById(R.id.audioType)).setChecked(true);
        // The entered title becomes book_name and the checked audio choice becomes content_type
        // AUDIO in the request the server keeps.
        send.performClick();
        // The await below polls this same list object, so it ends only if the server's later
        // additions show up in it.
        List<JsonObject> sent = ScreenRoutes.of(backend.server).bookRequests();
        await(() -> !sent.isEmpty()); // the server keeps the request
        assertEquals("دیوان حافظ", sent.get(0).get("book_name").getAsString());
        assertEquals("AUDIO", sent.get(0).get("content_type").getAsString());
        await(() -> MainScreen.fragment(main, BookRequestFragment.class) == null); // the form closes
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(main.getString(R.string.bookReqestWasSuccess)));
    }

    @Test
    public void aProductsAuthorActionOpensTheAuthorsPageWithTheirBooks() throws Exception {
        MainActivity main = MainScreen.open();
        // Loads product 101 on its own only to get its author action. The observer keeps just the
        // data, so the wait ends once a non-null book has arrived.
        ProductPageViewModel vm = new ProductPageViewModel((Application) RuntimeEnvironment.getApplication());
        AtomicReference<HoldBook> book = new AtomicReference<>();
        vm.getProductModel().observeForever(r -> book.set(r.getData()));
        vm.getBookDetailData(null, "101", false);
        await(() -> book.get() != null);

        new CallToActionHandler(book.get().getAuthorAction()).doClick(main);
        await(() -> MainScreen.fragment(main, GeneralProfileFragment.class) != null);
        View page = MainScreen.fragment(main, GeneralProfileFragment.class).requireView();
        TextView title = page.findViewById(R.id.titleOfFragment);
        // contentEquals compares against the CharSequence directly, so the title matches even when
        // getText does not return a String.
        await(() -> "صادق هدایت".contentEquals(title.getText()));
        await(() -> texts(page).contains("|بوف کور|")); // the author's books
        assertFalse("another author's book", texts(page).contains("کلیدر"));
    }
}
