/*
 * Opens the basket from the main screen for a user whose server basket holds books 101 and 102,
 * then checks the rows and the formatted total. It then removes the first book through its cancel
 * button and the confirmation dialog. The server's basket is read and changed through
 * PaymentRoutes, the screen is read through the MainScreen helpers, and each asynchronous load is
 * waited on with StandInBackend.await.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennodor.helpers.PersianClass;
import com.model.CallToActionHandler;
import com.welnonex.MainActivity;

import org.json.JSONObject;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.PaymentRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** The basket screen: the server's basket items and total, and an item removed from it. */
@RunWith(RobolectricTestRunner.class)
public class BasketFragmentTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    @Test
    public void theBasketShowsItsItemsAndTotalAndAnItemIsRemoved() throws Exception {
        Store.User user = backend.server.store.newUser();
        // The basket is filled on the server before the main screen opens, so the first load
        // already holds both books.
        PaymentRoutes.basketOf(user).add(101);
        PaymentRoutes.basketOf(user).add(102);
        MainActivity main = MainScreen.open(user);

        new CallToActionHandler(new JSONObject("{\"type\":\"basket\"}")).doClick(main);
        StandInBackend.await(() -> MainScreen.fragment(main, BasketFragment.class) != null);
        View screen = MainScreen.fragment(main, BasketFragment.class).getView();
        RecyclerView rows = screen.findViewById(com.soldaria.R.id.listOfBooksInBasket);
        StandInBackend.await(() -> MainScreen.texts(rows).containsAll(Arrays.asList("بوف کور", "سمفونی مردگان")));
        // The expected total is produced by PersianClass.getPriceFormat, so the check follows the
        // app's own price formatting rather than a fixed string.
        StandInBackend.await(() -> PersianClass.getPriceFormat("105000").equals(total(screen)));

        View first = rows.getChildAt(0);
        assertEquals("بوف کور", ((TextView) first.findViewById(com.soldaria.R.id.title)).getText().toString());
        // The cancel button opens a dialog, and idling the main looper lets it show before the
        // latest dialog is read.
        first.findViewById(com.soldaria.R.id.bookCancelBas).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView confirm = ShadowDialog.getLatestDialog().findViewById(com.soldaria.R.id.recycleList);
        // Clicking the first entry of the dialog's list confirms the removal.
        confirm.getChildAt(0).performClick();

        StandInBackend.await(() -> !MainScreen.texts(rows).contains("بوف کور"));
        assertTrue(MainScreen.texts(rows).contains("سمفونی مردگان"));
        // The server's basket no longer holds 101, which shows the removal reached the server and
        // not only the list.
        assertFalse(PaymentRoutes.basketOf(user).contains(101));
        // Removing book 101 drops the total from 105000 to 60000, so the server prices that book
        // at 45000.
        StandInBackend.await(() -> PersianClass.getPriceFormat("60000").equals(total(screen)));
    }

    /**
     * Returns "" while the total view is absent, so the awaits keep polling instead of throwing.
     */
    private static String total(View screen) {
        TextView total = screen.findViewById(com.soldaria.R.id.totalPriceBasket);
        return total == null ? "" : total.getText().toString();
    }
}
