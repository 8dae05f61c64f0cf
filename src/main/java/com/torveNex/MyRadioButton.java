/*
 * Radio button that shows a custom card as its left compound drawable. Each constructor inflates
 * card_radio_button and keeps its description text, pay icon and inner radio button, then
 * updateDrawableFromView renders that layout into a bitmap. The check listener copies this
 * button's checked state onto the inner radio button and renders again, as do the text setters.
 */
package com.torveNex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.soldaria.R;

public class MyRadioButton extends androidx.appcompat.widget.AppCompatRadioButton {

    public TextView description;
    public ImageView payIcon;
    public View wrapperView;
    public RadioButton radioBtn;

    public MyRadioButton(Context context){
        super(context);
        initViews(context);
    }

    public MyRadioButton(Context context , AttributeSet attributeSet){
        super(context,attributeSet);
        initViews(context);
    }


    public MyRadioButton(Context context , AttributeSet attributeSet , int defStyle){
        super(context,attributeSet,defStyle);
        initViews(context);
    }


    public final void initViews(Context context) {
        // Called from a constructor, getParent() is still null, so inflate returns the card's root
        // without adding it to any parent.
        wrapperView = LayoutInflater.from(context)
                .inflate(R.layout.card_radio_button,(ViewGroup) getParent() , true);

        description=wrapperView.findViewById(R.id.pay_method_desc);
        payIcon = wrapperView.findViewById(R.id.iv_pay);
        radioBtn = wrapperView.findViewById(R.id.radio_btn);

        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(compoundButton.getId()==getId()){
                    radioBtn.setChecked(b);
                    updateDrawableFromView();
                }
            }
        });

        updateDrawableFromView();
    }


    public final void updateDrawableFromView(){

        // UNSPECIFIED specs measure the card at its natural size, and the layout at the origin
        // gives the drawing cache that size to capture.
        wrapperView.setDrawingCacheEnabled(true);
        wrapperView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        wrapperView.layout(0,0, wrapperView.getMeasuredWidth() , wrapperView.getMeasuredHeight());
        wrapperView.buildDrawingCache(true);
        // The bitmap is taken while the cache is still enabled, before it is turned off below.
        Bitmap bitmap = Bitmap.createBitmap(wrapperView.getDrawingCache());
        setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources() , bitmap),null,null,null);
        wrapperView.setDrawingCacheEnabled(false);
    }

    /**
     * An icon change shows in the drawable only after the next render, such as a text change or a
     * check change.
     */
    public void setImageBitmap(Bitmap bitmap){
        payIcon.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId){
        payIcon.setImageResource(resId);
    }

    public void setTextWith(int resId){
        description.setText(resId);
        updateDrawableFromView();
    }

    public void setTextWith(CharSequence charSequence){
        description.setText(charSequence);
        updateDrawableFromView();
    }

}
