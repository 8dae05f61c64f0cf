/*
 * Checks how SubscriptionConfig derives the user's subscription state from the stored current plan
 * and the has-subscription flag, kept in the application's preferences. One test moves a user from
 * first time into a plan, runs the plan's remaining content down to zero, and then clears the
 * flag. The other checks that a book password is stored per book id.
 */
package fennodor.testapp.com.subscriptionmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fennodor.testapp.com.subscriptionmodule.enums.UserSubStatus;
import fennodor.testapp.com.subscriptionmodule.models.SubPlanModel;

/** The subscription state the app keeps: first time, in a plan, expired, and download capacity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscriptionConfigTest {

    @Test
    public void statusFollowsThePlanAndTheFlag() {
        Context ctx = RuntimeEnvironment.getApplication();
        SubscriptionConfig c = SubscriptionConfig.INSTANCE;
        // With nothing stored yet, the status is FirstTime.
        assertEquals(UserSubStatus.FirstTime, c.getUserStatus(ctx));

        SubPlanModel plan = new SubPlanModel();
        plan.setId(1);
        plan.setRemainingDays(30);
        plan.setRemainContent(2);
        // Both the plan and the flag are set before userIsInSub is checked.
        c.setCurrentPlan(ctx, plan);
        SubscriptionConfig.setHasSubscription(ctx, true);
        assertTrue(c.userIsInSub(ctx));
        assertEquals(Integer.valueOf(30), c.getCurrentPlan(ctx).getRemainingDays());
        assertTrue(c.doIHaveCapacity(ctx));

        // The same plan object is changed and stored again; capacity follows remainContent, true
        // at 2 and false at 0.
        plan.setRemainContent(0);
        c.setCurrentPlan(ctx, plan);
        assertFalse(c.doIHaveCapacity(ctx));

        // Clearing the flag while a plan is still stored counts as expired, not first time.
        SubscriptionConfig.setHasSubscription(ctx, false);
        assertTrue(c.userIsExpire(ctx));
    }

    @Test
    public void theBookPasswordIsKeptForItsBookOnly() {
        Context ctx = RuntimeEnvironment.getApplication();
        SubscriptionConfig.INSTANCE.setSubscriptionBookPassword(ctx, true, "101", "secret");
        assertEquals("secret", SubscriptionConfig.getSubscriptionBookPassword(ctx, "101"));
        // Another book id reads back as an empty string.
        assertEquals("", SubscriptionConfig.getSubscriptionBookPassword(ctx, "102"));
    }
}
