package fennodor.com.fidiboxmodule;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Popup shown when box (plus) mode starts: says so and how long it lasts (opened by name). */
public class FidiboxPopupForActivateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long left = FidiboxConfig.getBoxModeTimeOut(this);
        String time = String.format(Locale.ENGLISH, "%02d:%02d", TimeUnit.MILLISECONDS.toHours(left),
                TimeUnit.MILLISECONDS.toMinutes(left) % 60);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("طرح باکس فعال شد. زمان باقی‌مانده: " + time);
        root.addView(text);
        Button ok = new Button(this);
        ok.setText("باشه");
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        root.addView(ok);
        setContentView(root);
    }
}
