/*
 * Tests buying a subscription. A call-to-action opens the plan list, a plan row is tapped, and its
 * basket must show the server's price. Ticking the agreement and paying then opens the bank's page
 * in a browser intent. Because nothing was paid, the user's store data has no plan recorded.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennodor.helpers.PersianClass;
import com.model.CallToActionHandler;
import com.welnonex.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PaymentRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** The subscription screens: the server's plans, and a chosen plan's basket going to the bank's page, unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SubPurchaseFragmentTest {
    /**
     * The rule supplies the backend whose store creates the user and holds the payment data
     * checked at the end.
     */
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    @Test
    public void aChosenPlanGoesToTheBankPageAndIsNotBoughtYet() throws Exception {
        Store.User user = backend.server.store.newUser();
        MainActivity main = MainScreen.open(user);

        // The same call-to-action JSON the app handles for plan selection opens the plan list.
        new CallToActionHandler(new JSONObject("{\"type\":\"fidiplus_select_plan\"}")).doClick(main);
        StandInBackend.await(() -> MainScreen.shows(main, "اشتراک یک\u200cماهه") && MainScreen.shows(main, "اشتراک سه\u200cماهه"));
        // The plan's text view is found first. The loop below then climbs to the view that is a
        // direct child of the RecyclerView, which is the row that is clicked.
        View row = MainScreen.withText(main.getWindow().getDecorView(), "اشتراک یک\u200cماهه");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();

        // the plan's basket shows the server's price to pay
        StandInBackend.await(() -> {
            // The fragment, and then its view, may still be missing while the basket loads, so
            // each is checked before the total is read.
            SubscriptionBasketFragment f = MainScreen.fragment(main, SubscriptionBasketFragment.class);
            TextView total = f == null || f.getView() == null ? null : f.getView().findViewById(com.soldaria.R.id.totalPriceBasket);
            // The price is compared after the app's own formatting of "90000", so the test does
            // not depend on how digits or separators are rendered.
            return total != null && PersianClass.getPriceFormat("90000").equals(total.getText().toString());
        });
        View basket = MainScreen.fragment(main, SubscriptionBasketFragment.class).getView();
        ((CheckBox) basket.findViewById(com.soldaria.R.id.plusAgreementCheckBox)).setChecked(true);
        basket.findViewById(com.soldaria.R.id.paymentButton).performClick();

        // Peeking leaves the started intent in the queue, so the next line can take it.
        StandInBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent bank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        // The intent's URL is the payment gateway page carrying an id.
        assertTrue(bank.getDataString().contains("payment/ipg?id="));
        // Opening the bank's page does not record a plan: only a completed payment would set
        // SUB_PLAN.
        assertNull(user.data.get(PaymentRoutes.SUB_PLAN));
    }
}
