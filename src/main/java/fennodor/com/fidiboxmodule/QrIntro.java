/*
 * Builds a one-screen explanation in code: a centered vertical layout holding a text and two
 * buttons. Continue sets the intro flag to false in the module's private preferences, starts the
 * scanner activity, then finishes. Cancel only finishes, so the flag keeps its old value.
 */
package fennodor.com.fidiboxmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * First-time explanation of box (plus) mode. "Continue" marks the intro as seen (preferences
 * "plus_mode", "showQrIntro" = false, which CallToActionHandler checks) and opens QRActivity.
 */
public class QrIntro extends Activity {
    static final String KEY_SHOW_INTRO = "showQrIntro";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns 24 dp into pixels for the screen's density, so at a density of 2.0 the padding is
        // 48 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("در کافه‌ها و مکان‌های دارای باکس، با اسکن کد، کتاب‌های طرح را تا پایان زمان آن رایگان بخوانید.");
        root.addView(text);
        Button next = new Button(this);
        next.setText("ادامه");
        next.setOnClickListener(v -> {
            // apply() changes the in-memory preferences at once and writes to disk in the
            // background, so any later read of the flag already gets false.
            getSharedPreferences(FidiboxConfig.PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_INTRO, false).apply();
            startActivity(new Intent(this, QRActivity.class));
            finish();
        });
        root.addView(next);
        Button cancel = new Button(this);
        cancel.setText("انصراف");
        cancel.setOnClickListener(v -> finish());
        root.addView(cancel);
        setContentView(root);
    }
}
