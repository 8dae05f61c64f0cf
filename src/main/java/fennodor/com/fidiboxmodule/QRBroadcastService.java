package fennodor.com.fidiboxmodule;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down the time left in box (plus) mode. Started with "plusTime" (milliseconds); every
 * second it broadcasts plus.countdown_timer with "countdown" (milliseconds left, Long) and keeps
 * the time left in FidiboxConfig; at zero it broadcasts plus.countdown_finish with popupMode
 * "done_message" and stops.
 */
public class QRBroadcastService extends Service {
    public static final String EXTRA_PLUS_TIME = "plusTime";
    public static final String POPUP_DONE = "done_message";
    static final long TICK_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0L, endAt - SystemClock.elapsedRealtime());
            FidiboxConfig.setBoxModeTimeOut(QRBroadcastService.this, (int) Math.min(Integer.MAX_VALUE, left));
            sendBroadcast(new Intent(FidiboxKeyMapper.COUNTDOWN_TIMER).putExtra("countdown", left));
            if (left == 0L) {
                sendBroadcast(new Intent(FidiboxKeyMapper.COUNTDOWN_FINISH).putExtra("popupMode", POPUP_DONE));
                stopSelf();
                return;
            }
            handler.postDelayed(this, Math.min(TICK_MS, left));
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int plusTime = intent == null ? FidiboxConfig.getBoxModeTimeOut(this)
                : intent.getIntExtra(EXTRA_PLUS_TIME, FidiboxConfig.getBoxModeTimeOut(this));
        handler.removeCallbacks(tick);
        endAt = SystemClock.elapsedRealtime() + Math.max(0, plusTime);
        handler.post(tick);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
