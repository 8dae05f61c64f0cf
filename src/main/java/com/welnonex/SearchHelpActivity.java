/*
 * Shows a help screen from the activity_help_search layout: a text in the main font, an OK image
 * and a circle overlay. The overlay's x, y and radius values are floats from the launching intent,
 * or from saved state when the activity is recreated. Tapping OK or touching the overlay closes
 * the screen. No result code is set in either case, so the caller receives RESULT_CANCELED. All
 * setup happens in onCreate, and the overlay values are applied after the listeners are attached.
 */
package com.welnonex;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennodor.helpers.FontHelper;
import com.soldaria.R;
import com.model.CircleOverlayView;

public class SearchHelpActivity extends Activity
{
    public TextView helpText;
    public ImageView okButton;
    public CircleOverlayView circleOverlayView;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_search);

        getWindowManager().getDefaultDisplay().getWidth();

        // A missing id gives null here and a NullPointerException at the next call on the view; a
        // view of another type causes a ClassCastException.
        circleOverlayView=(CircleOverlayView)findViewById(R.id.cicleOverlay_search);

        helpText=(TextView)findViewById(R.id.txt_help_search);
        helpText.setTypeface(FontHelper.mainFont(getApplicationContext()));

        okButton=(ImageView)findViewById(R.id.btn_ok_search);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        circleOverlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Unlike the OK button, this also returns false and leaves the touch unconsumed,
                // but the activity is already finishing.
                finish();
                return false;
            }
        });

        // On first launch, x comes from the intent as a float. It is 0 when there are no extras,
        // and a missing key reads as 0.0f. On recreation it comes from the saved state, or from the
        // intent when the saved state does not hold it.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                circleOverlayView.setx(0);
            } else {
                float x = extras.getFloat("x");
                circleOverlayView.setx(x);
            }
        } else {
            circleOverlayView.setx(savedInstanceState.getFloat("x", getIntent().getFloatExtra("x", 0)));
        }


        // y follows the same sources as x. With extras {y=250.5f} the first launch sets 250.5;
        // after recreation a saved "y" takes precedence over the intent value.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                circleOverlayView.sety(0);
            } else {
            float y = extras.getFloat("y");
            circleOverlayView.sety(y);
            }
        } else {
            circleOverlayView.sety(savedInstanceState.getFloat("y", getIntent().getFloatExtra("y", 0)));
        }


        // The radius uses key "r" with the same fallbacks. Each value must be stored as a float,
        // because an int under "r" does not match the float getters and gives 0.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                circleOverlayView.set_Radius(0);
            } else {
            float r = extras.getFloat("r");
            circleOverlayView.set_Radius(r);
            }
        } else {
            circleOverlayView.set_Radius(savedInstanceState.getFloat("r", getIntent().getFloatExtra("r", 0)));
        }

    }


}
