package com.quarevex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.StandInBackend.await;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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

/** A book deleted from the library tab through its row's menu, before its cover has loaded. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRowMenuTest {
    @Rule
    public final StandInBackend backend = new StandInBackend();

    /** A finger down and up at the view's centre, dispatched to its window as the screen would. */
    static void tapCentre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aBookIsDeletedThroughItsRowMenuWhileItsCoverIsAPlaceholder() throws Exception {
        Store.User user = backend.server.store.newUser();
        DataRoutes.addToLibrary(user, 101);
        DataRoutes.addToLibrary(user, 102);
        MainActivity main = MainScreen.open(user);
        await(() -> new BooksSQLiteHelper(main).getBookWithID("102") != null);
        main.findViewById(R.id.bottomNavLibrary).performClick();
        await(() -> MainScreen.fragment(main, LibraryFragment.class) != null && MainScreen.fragment(main, LibraryFragment.class).getView() != null
                && MainScreen.withText(MainScreen.fragment(main, LibraryFragment.class).getView(), "سمفونی مردگان") != null);
        View screen = MainScreen.fragment(main, LibraryFragment.class).getView();
        View row = MainScreen.withText(screen, "سمفونی مردگان");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();

        row.findViewById(R.id.menu).performClick();
        await(() -> MainScreen.fragment(main, ProductListActionMenuDialog.class) != null);
        CategoryTreeTest.tap(MainScreen.fragment(main, ProductListActionMenuDialog.class), main.getString(R.string.removeCompleteProduct));
        ShadowLooper.idleMainLooper();
        RecyclerView buttons = ShadowDialog.getLatestDialog().findViewById(R.id.recycleList);
        tapCentre(buttons.getChildAt(0).findViewById(R.id.button));

        await(() -> MainScreen.withText(screen, "سمفونی مردگان") == null);
        await(() -> MainScreen.texts(screen).contains("بوف کور"));
        assertFalse(DataRoutes.library(user).contains(102));
    }
}
