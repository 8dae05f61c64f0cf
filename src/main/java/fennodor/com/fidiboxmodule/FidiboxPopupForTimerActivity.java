package fennodor.com.fidiboxmodule;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Popup shown by the box countdown (opened by name with "popupMode"). For "done_message" the time
 * is over: closing it switches box mode off (QRActivity.Deactivate). Any other mode only informs.
 */
public class FidiboxPopupForTimerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String popupMode = getIntent() == null ? null : getIntent().getStringExtra("popupMode");
        final boolean done = QRBroadcastService.POPUP_DONE.equals(popupMode);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(done ? "زمان استفاده از طرح باکس به پایان رسید." : "زمان طرح باکس رو به پایان است.");
        root.addView(text);
        Button ok = new Button(this);
        ok.setText("باشه");
        ok.setOnClickListener(v -> {
            if (done) {
                QRActivity.Deactivate(this);
            }
            setResult(RESULT_OK);
            finish();
        });
        root.addView(ok);
        setContentView(root);
    }
}
