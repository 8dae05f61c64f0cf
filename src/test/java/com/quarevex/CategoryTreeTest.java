package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.StandInBackend.await;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.model.CallToActionHandler;
import com.soldaria.R;
import com.welnonex.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;

import stubserver.ScreenRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** The category tree of the search tab (a root's categories from the server, a leaf's books) and the interest picker. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTreeTest {
    @Rule
    public final StandInBackend backend = new StandInBackend();

    /** The newest tree page (the one on top) of the tree. */
    private static CategoryTreeChildFragment top(CategoryTreeParentFragment tree) {
        // findFragmentById returns the fragment added last for the frame's id, which is the page
        // on top.
        return (CategoryTreeChildFragment) tree.getChildFragmentManager().findFragmentById(R.id.categoryTreeParentFrame);
    }

    /** Taps the row of the page that shows the text, once the page shows it. */
    public static void tap(Fragment page, String text) throws InterruptedException {
        // The page may still be loading, so both its view and the text are awaited before the
        // lookup below.
        await(() -> page.getView() != null && MainScreen.withText(page.getView(), text) != null);
        View row = MainScreen.withText(page.getView(), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    /** The search tab's category tree, opened. */
    private static CategoryTreeParentFragment openTree(MainActivity main) {
        main.showSearchCatPage(false);
        // Waits until the tree is resumed, not merely added, before callers read its pages.
        await(() -> MainScreen.fragment(main, CategoryTreeParentFragment.class) != null
                && MainScreen.fragment(main, CategoryTreeParentFragment.class).isResumed());
        return MainScreen.fragment(main, CategoryTreeParentFragment.class);
    }

    /** Opens a root of the config's tree and waits for the page of its categories from the server. */
    private static CategoryTreeChildFragment openRoot(CategoryTreeParentFragment tree) throws InterruptedException {
        CategoryTreeChildFragment root = top(tree);
        tap(root, "کتاب الکترونیکی");
        // A new top page shows that the tap opened something. The awaited text is one of the
        // categories the server sends, so the wait also covers that call.
        await(() -> top(tree) != root && top(tree).getView() != null && MainScreen.withText(top(tree).getView(), "تاریخ") != null);
        return top(tree);
    }

    @Test
    public void aLeafOfTheTreeOpensItsBooks() throws Exception {
        MainActivity main = MainScreen.open(backend.server.store.newUser());
        CategoryTreeParentFragment tree = openTree(main);
        // Tapping a leaf leads to a list of its books rather than to another tree page.
        tap(openRoot(tree), "رمان");
        await(() -> MainScreen.fragment(main, ContentListFragment.class) != null
                && MainScreen.fragment(main, ContentListFragment.class).getView() != null
                && MainScreen.withText(MainScreen.fragment(main, ContentListFragment.class).getView(), "بوف کور") != null);
        ContentListFragment books = MainScreen.fragment(main, ContentListFragment.class);
        assertNotNull(MainScreen.withText(books.getView(), "رمان"));
        ViewGroup frame = books.getView().findViewById(R.id.frame);
        // The test takes the frame's last child as the book list and expects the leaf's 3 books in
        // it.
        assertEquals(3, ((RecyclerView) frame.getChildAt(frame.getChildCount() - 1)).getAdapter().getItemCount());
    }

    @Test
    public void aRootWithoutAServerCallOpensItsChildrenFromTheConfig() throws Exception {
        MainActivity main = MainScreen.open(backend.server.store.newUser());
        CategoryTreeParentFragment tree = openTree(main);
        CategoryTreeChildFragment root = top(tree);
        tap(root, "مجله");
        // This root's children come from the config, so its child title appears without any server
        // call.
        await(() -> top(tree) != root && top(tree).getView() != null && MainScreen.withText(top(tree).getView(), "مجله‌های ادبی") != null);
    }

    @Test
    public void aChosenInterestIsKeptByTheServerAndThePickerCloses() throws Exception {
        Store.User user = backend.server.store.newUser();
        MainActivity main = MainScreen.open(user);
        // A "category_select_page" action opens the same tree fragment, this time as the picker.
        new CallToActionHandler(new JSONObject().put("type", "category_select_page")).doClick(main);
        await(() -> MainScreen.fragment(main, CategoryTreeParentFragment.class) != null
                && MainScreen.fragment(main, CategoryTreeParentFragment.class).isResumed());
        CategoryTreeParentFragment picker = MainScreen.fragment(main, CategoryTreeParentFragment.class);
        tap(openRoot(picker), "رمان");
        // Choosing a leaf shows the submit bar with its button enabled.
        assertEquals(View.VISIBLE, picker.submitLayout.getVisibility());
        assertTrue(picker.submitButton.isEnabled());
        picker.submitButton.performClick();
        // Submitting closes the picker, and the server's record is checked once the picker is
        // gone.
        await(() -> MainScreen.fragment(main, CategoryTreeParentFragment.class) == null);
        // The server keeps exactly one interest, and its collection prints as "[11]".
        assertEquals("[11]", String.valueOf(user.data.get(ScreenRoutes.INTERESTS)));
        // The string "12" is not in the stored collection either.
        assertFalse(((Collection<?>) user.data.get(ScreenRoutes.INTERESTS)).contains("12"));
    }
}
