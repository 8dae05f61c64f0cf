/*
 * Drives box mode through its broadcasts and stored settings on Robolectric's main looper. listen
 * registers a receiver for the given actions and collects every intent, so tests can check the
 * order and extras of what was broadcast. One test starts QRBroadcastService with a plusTime and
 * moves the looper clock on to read the countdown ticks. The other feeds poll answers to
 * QRActivity and then deactivates, checking FidiboxCheckerMode and FidiboxConfig at each step.
 */
package fennodor.com.fidiboxmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.fennodor.FidiboxCheckerMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Box (plus) mode: activation from the box's answer, the countdown, and leaving the plan. */
@RunWith(RobolectricTestRunner.class)
public class BoxModeTest {

    /**
     * The list is filled on the main looper as broadcasts are delivered, so it is complete only
     * after the looper has been idled.
     */
    private static List<Intent> listen(Context context, String... actions) {
        final List<Intent> got = new ArrayList<>();
        IntentFilter f = new IntentFilter();
        for (String a : actions) f.addAction(a);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got.add(i);
            }
        }, f);
        return got;
    }

    @Test
    public void countdownTicksEverySecondAndEndsWithDoneMessage() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> got = listen(app, FidiboxKeyMapper.COUNTDOWN_TIMER, FidiboxKeyMapper.COUNTDOWN_FINISH);
        // 2500 ms is not a whole number of seconds, so the ticks show how the remainder is
        // carried: 2500, 1500, 500, then 0.
        Intent start = new Intent(app, QRBroadcastService.class).putExtra("plusTime", 2500);
        Robolectric.buildService(QRBroadcastService.class, start).create().startCommand(0, 1);
        // Three seconds of looper time cover the 2.5 s countdown plus its final tick; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        List<Long> ticks = new ArrayList<>();
        String popupMode = null;
        // Given the filter, an intent that is not COUNTDOWN_TIMER can only be COUNTDOWN_FINISH, so
        // its popupMode is the finish message.
        for (Intent i : got) {
            if (FidiboxKeyMapper.COUNTDOWN_TIMER.equals(i.getAction())) ticks.add(i.getLongExtra("countdown", -1));
            else popupMode = i.getStringExtra("popupMode");
        }
        assertEquals(List.of(2500L, 1500L, 500L, 0L), ticks);
        assertEquals("done_message", popupMode);
        // Once the countdown has finished, the stored timeout is back to 0.
        assertEquals(0, FidiboxConfig.getBoxModeTimeOut(app));
    }

    @Test
    public void scannedCodeSwitchesBoxModeOnAndDeactivateSwitchesItOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> got = listen(app, FidiboxKeyMapper.PLUS_ACTIVATE_NOTIFY, FidiboxKeyMapper.PLUS_DEACTIVATE_NOTIFY);
        QRActivity qr = Robolectric.buildActivity(QRActivity.class).setup().get();

        // An answer with activated false must leave the activity open and box mode off.
        qr.onPollAnswer(new JSONObject("{\"activated\":false,\"message\":\"waiting\"}"));
        assertFalse(qr.isFinishing());
        assertFalse(FidiboxCheckerMode.getIsBoxMode(app));

        // time_out arrives as 60 and is stored as 60_000, so the stored value is in milliseconds.
        qr.onPollAnswer(new JSONObject("{\"activated\":true,\"token\":\"box-1\",\"time_out\":60,\"download_limit\":4}"));
        // Idled so that the broadcast and finish queued by the answer are processed before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        assertTrue(FidiboxCheckerMode.getIsBoxMode(app));
        assertEquals("box-1", FidiboxCheckerMode.getFidiBoxToken(app));
        assertEquals(60_000, FidiboxConfig.getBoxModeTimeOut(app));
        assertEquals(4, FidiboxConfig.getBoxDownloadLimit(app));
        assertEquals(FidiboxKeyMapper.PLUS_ACTIVATE_NOTIFY, got.get(got.size() - 1).getAction());

        FidiboxConfig.setBoxBookPassword(app, true, "12", "secret");
        assertEquals("secret", FidiboxConfig.getPlusBookPassword(app, "12"));
        // The password is kept per book id; another id reads back as an empty string.
        assertEquals("", FidiboxConfig.getPlusBookPassword(app, "13"));

        // Deactivating must also clear the token and the book passwords, and the last broadcast
        // must be the deactivate notice.
        QRActivity.Deactivate(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FidiboxCheckerMode.getIsBoxMode(app));
        assertEquals("", FidiboxCheckerMode.getFidiBoxToken(app));
        assertEquals("", FidiboxConfig.getPlusBookPassword(app, "12"));
        assertEquals(FidiboxKeyMapper.PLUS_DEACTIVATE_NOTIFY, got.get(got.size() - 1).getAction());
    }
}
