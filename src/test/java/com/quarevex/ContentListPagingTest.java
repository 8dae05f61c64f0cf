/*
 * Drives ContentListFragment through its paging. The whole catalogue opens on page 1, each scroll
 * to the end loads the next page, and an empty page sets isLastPage so that later scrolls load
 * nothing. The file also checks a home row's see-all list and the cheapest sort. The fragment's
 * paging fields lastPage, isLastPage and endlessListener are read by reflection. main, f and list
 * hold the screen, fragment and RecyclerView that open and opened set for the current test.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.StandInBackend.await;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ContentListAdapter;
import com.melsaVik.componentFlexViews.HeaderOfComponent;
import com.dorririx.RecyclerEndlessListenerHelper;
import com.model.CallToActionHandler;
import com.selbenor.ContentListSortView;
import com.soldaria.R;
import com.welnonex.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import fennodor.bookModule.model.HoldBook;
import stubserver.ScreenRoutes;
import testsupport.StandInBackend;

/**
 * A content list of the whole catalogue: page 1, then the next pages as the user scrolls, until an
 * empty page ends it; and the list a home row's "see all" opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentListPagingTest {
    @Rule
    public final StandInBackend backend = new StandInBackend();

    /** The fragment's paging state (its internal fields). */
    private static Object field(ContentListFragment f, String name) {
        try {
            Field field = ContentListFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The user drags the list to its end (a drag there that moves nothing still tells the list it was dragged). */
    private static void scrollToEnd(ContentListFragment f, RecyclerView list) {
        // Calls the fragment's own listener directly: first a dragging state, then a scroll far
        // past the end, then onScrolled with a small downward step. The main looper is idled
        // afterwards so any posted load can start.
        RecyclerView.OnScrollListener endless = (RecyclerView.OnScrollListener) field(f, "endlessListener");
        endless.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        list.scrollBy(0, 100000);
        endless.onScrolled(list, 0, 1);
        ShadowLooper.idleMainLooper();
    }

    private MainActivity main;
    private ContentListFragment f;
    private RecyclerView list;

    /** The list of the whole catalogue, its first page loaded. */
    private void open() throws Exception {
        main = MainScreen.open(backend.server.store.newUser());
        new CallToActionHandler(new JSONObject().put("type", "content_list").put("method", "general/content/list")).doClick(main);
        opened(ScreenRoutes.PAGE_SIZE);
    }

    /** The content list on screen, holding that many books. */
    private void opened(int books) {
        await(() -> MainScreen.fragment(main, ContentListFragment.class) != null
                && MainScreen.fragment(main, ContentListFragment.class).getView() != null);
        f = MainScreen.fragment(main, ContentListFragment.class);
        ViewGroup frame = f.getView().findViewById(R.id.frame);
        // The RecyclerView is taken as the last child of the fragment's frame.
        list = (RecyclerView) frame.getChildAt(frame.getChildCount() - 1);
        // Waits until the adapter holds exactly the given number of books; open expects one full
        // page of PAGE_SIZE.
        await(() -> list.getAdapter().getItemCount() == books);
    }

    private String first() {
        return ((HoldBook) ((ContentListAdapter) list.getAdapter()).getBookList().get(0)).getBookName();
    }

    @Test
    public void pagesAreLoadedUntilAnEmptyPage() throws Exception {
        open();
        assertEquals(1, field(f, "lastPage"));

        scrollToEnd(f, list);
        await(() -> !((RecyclerEndlessListenerHelper) field(f, "endlessListener")).isLoading());
        assertEquals(2, field(f, "lastPage"));
        // The catalogue fills two pages, so after page 2 the adapter holds every book in the
        // store.
        assertEquals(backend.server.store.books().size(), list.getAdapter().getItemCount());
        scrollToEnd(f, list);
        await(() -> (boolean) field(f, "isLastPage"));
        // Page 3 is empty: it sets isLastPage, raises lastPage to 3 and adds no books.
        assertEquals(3, field(f, "lastPage"));
        assertEquals(backend.server.store.books().size(), list.getAdapter().getItemCount());

        scrollToEnd(f, list);
        // Once isLastPage is set, another scroll to the end leaves lastPage unchanged.
        assertEquals(3, field(f, "lastPage"));

        // at its end, the subscription switch still reloads the list from its first page
        CompoundButton subscriptionOnly = f.getView().findViewById(R.id.subscriptionSwitch);
        subscriptionOnly.setChecked(true);
        // The wait ends when the switch is enabled again after the change.
        await(subscriptionOnly::isEnabled);
        assertEquals(1, field(f, "lastPage"));
        assertFalse((boolean) field(f, "isLastPage"));
    }

    @Test
    public void aHomeRowsSeeAllOpensAllItsBooks() throws Exception {
        main = MainScreen.open();
        View home = main.getWindow().getDecorView();
        await(() -> MainScreen.withText(home, "تازه‌ها") != null);
        View header = MainScreen.withText(home, "تازه‌ها");
        while (!(header instanceof HeaderOfComponent)) header = (View) header.getParent();
        // The title text is climbed to its HeaderOfComponent, whose more title carries the see-all
        // label and whose click opens the list.
        assertEquals("مشاهده همه", ((TextView) header.findViewById(R.id.moreTitle)).getText().toString());
        header.performClick();
        opened(4); // the home tab's text books: three in the row, four in its list
        // The book at index 3 is the list's fourth book.
        assertEquals("تاریخ بیهقی", ((HoldBook) ((ContentListAdapter) list.getAdapter()).getBookList().get(3)).getBookName());
    }

    @Test
    public void theCheapestSortReloadsTheListCheapestFirst() throws Exception {
        open();
        assertEquals("بوف کور", first());
        // The filter toolbar opens ContentListSortView as a fragment of the activity.
        f.getView().findViewById(R.id.bookListFilterToolbar).performClick();
        await(() -> MainScreen.fragment(f.requireActivity(), ContentListSortView.class) != null);
        // Reuses CategoryTreeTest.tap, which clicks the sort option's row by its text.
        CategoryTreeTest.tap(MainScreen.fragment(f.requireActivity(), ContentListSortView.class), "ارزان‌ترین");
        // After sorting, the reload again holds one page of PAGE_SIZE books, now led by a
        // different first book.
        await(() -> list.getAdapter().getItemCount() == ScreenRoutes.PAGE_SIZE && "تاریخ بیهقی".equals(first()));
    }
}
