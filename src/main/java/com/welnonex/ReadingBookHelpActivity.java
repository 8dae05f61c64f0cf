/*
 * Shows a help screen from the activity_help_readingbook layout: a text in the main font, an OK
 * image and a rectangle overlay. The x, y and h values for the overlay come from the launching
 * intent. Tapping OK closes the screen without setting a result, so the caller receives
 * RESULT_CANCELED. Touching the overlay closes it with result code 333. onCreate does everything,
 * in order: inflate, look up views, attach listeners, then set the overlay values.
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
import com.model.RectangleOverlayView;

public class ReadingBookHelpActivity extends Activity
{
    public TextView helpText;
    public ImageView okButton;
    public  RectangleOverlayView overlayView;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_readingbook);

        getWindowManager().getDefaultDisplay().getWidth();

        // If the layout has no view with this id, the lookup returns null and the first call on it
        // throws a NullPointerException; a view of another type causes a ClassCastException here.
        overlayView = (RectangleOverlayView) findViewById(R.id.Overlay_readingbook);

        helpText=(TextView)findViewById(R.id.txt_help_readingbook);
        helpText.setTypeface(FontHelper.mainFont(getApplicationContext()));

        okButton=(ImageView)findViewById(R.id.btn_ok_readingbook);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The result is set before finish so the caller receives 333. Returning false
                // leaves the event unconsumed, but the activity is already finishing.
                setResult(333);
                finish();
                return false;
            }
        });

        // On first launch, x comes from the intent extras. Absent extras give 0, and a missing key
        // also reads as 0. On recreation, x is read again from the launching intent.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                overlayView.setx(0);
            } else {
                int x = extras.getInt("x");
                overlayView.setx(x);
            }
        } else {
            overlayView.setx(getIntent().getIntExtra("x", 0));
        }


        // y is an int and is read the same way as x. With extras {x=40, y=120} the overlay gets
        // y=120, and with no extras it gets 0.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                overlayView.sety(0);
            } else {
                int y = extras.getInt("y");
                overlayView.sety(y);
            }
        } else {
            overlayView.sety(getIntent().getIntExtra("y", 0));
        }


        // h is read as a float, so the caller must store it as a float; an int stored under "h"
        // does not match and reads as the default 0.0f.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                overlayView.seth(0.0f);
            } else {
                float h = extras.getFloat("h");
                overlayView.seth(h);
            }
        } else {
            overlayView.seth(getIntent().getFloatExtra("h", 0.0f));
        }

    }


}
