/*
 * Checks that a library row can be deleted through its menu while its cover is still a
 * placeholder, and that the other row's cover still loads. Book 102 is given an empty cover, so
 * its row never gets a bitmap. The test waits for the book to reach the local database, opens the
 * library tab, opens the row's menu and picks the remove item. It then confirms through a dialog
 * button tapped with touch events. tapCentre is package-visible so other screen tests can reuse
 * it.
 */
package com.quarevex;

import static org.junit.Assert.assertFalse;
import static testsupport.StandInBackend.await;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvoNex.menuView.productList.ProductListActionMenuDialog;
import com.soldaria.R;
import com.welnonex.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import fennodor.bookModule.databases.BooksSQLiteHelper;
import stubserver.DataRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** A book deleted from the library tab through its row's menu while its cover is the placeholder; the other row's cover loads. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRowMenuTest {
    @Rule
    public final StandInBackend backend = new StandInBackend();

    /** A finger down and up at the view's centre, dispatched to its window as the screen would. */
    static void tapCentre(View view) {
        // Window coordinates of the view's top-left corner; the centre is that point plus half the
        // size. For example, a 100x60 view at (40, 200) is tapped at (90, 230).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events go to the root, so the window's normal touch dispatch picks the view under
        // the point, as a real finger would.
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the gesture is a short tap
        // rather than a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main-thread work the tap queued, such as click handling posted after the up
        // event.
        ShadowLooper.idleMainLooper();
    }

    /** The list row that shows the title. */
    private static View row(View screen, String title) {
        // If no visible view shows the title, withText gives null and the climb below throws;
        // otherwise it stops at the item view whose parent is the RecyclerView.
        View row = MainScreen.withText(screen, title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static Drawable cover(View row) {
        return ((ImageView) row.findViewById(R.id.bookCoverFull)).getDrawable();
    }

    @Test
    public void aBookIsDeletedThroughItsRowMenuWhileItsCoverIsAPlaceholder() throws Exception {
        Store.User user = backend.server.store.newUser();
        DataRoutes.addToLibrary(user, 101);
        DataRoutes.addToLibrary(user, 102);
        backend.server.store.book(102).addProperty("cover", ""); // no picture to load: the row keeps its placeholder
        MainActivity main = MainScreen.open(user);
        // Waits until book 102 is stored locally, so the library tab lists both books when it
        // opens.
        await(() -> new BooksSQLiteHelper(main).getBookWithID("102") != null);
        main.findViewById(R.id.bottomNavLibrary).performClick();
        await(() -> MainScreen.fragment(main, LibraryFragment.class) != null && MainScreen.fragment(main, LibraryFragment.class).getView() != null
                && MainScreen.withText(MainScreen.fragment(main, LibraryFragment.class).getView(), "سمفونی مردگان") != null);
        View screen = MainScreen.fragment(main, LibraryFragment.class).getView();
        View row = row(screen, "سمفونی مردگان");
        // A placeholder is not a BitmapDrawable, while a loaded cover is; the last wait relies on
        // the same distinction.
        assertFalse(cover(row) instanceof BitmapDrawable);

        row.findViewById(R.id.menu).performClick();
        await(() -> MainScreen.fragment(main, ProductListActionMenuDialog.class) != null);
        CategoryTreeTest.tap(MainScreen.fragment(main, ProductListActionMenuDialog.class), main.getString(R.string.removeCompleteProduct));
        // Lets the menu's dismissal and the confirmation dialog's showing run before the latest
        // dialog is read.
        ShadowLooper.idleMainLooper();
        RecyclerView buttons = ShadowDialog.getLatestDialog().findViewById(R.id.recycleList);
        // The confirmation's buttons sit in a RecyclerView, and the first one's button is tapped.
        tapCentre(buttons.getChildAt(0).findViewById(R.id.button));

        // The title vanishing from the screen marks the delete as done; the server's library must
        // then no longer hold 102.
        await(() -> MainScreen.withText(screen, "سمفونی مردگان") == null);
        assertFalse(DataRoutes.library(user).contains(102));
        // the other book's cover is the picture the server serves for it
        await(() -> MainScreen.withText(screen, "بوف کور") != null && cover(row(screen, "بوف کور")) instanceof BitmapDrawable);
    }
}
