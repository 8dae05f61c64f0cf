/*
 * Horizontal row, built in code, of a 24dp flag and a code label, started on CountryUtils' default
 * country. Taps go only to OnMyClickListener. setSelectedCountry redraws both views and notifies
 * OnCountryChangeListener, while the constructor's initial country notifies nobody. localIsValid
 * turns Persian and Arabic-Indic digits into ASCII before checking length.
 */
package com.valleVik;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennodor.helpers.PersianClass;

/**
 * The country-code field of the login screens: shows the chosen country's flag and "+code". A tap
 * goes to the screen's own listener (which opens CountryCodeDialog); the dialog sets the chosen
 * country back here, and the change listener is told. {@link #localIsValid(String)} checks a
 * mobile number typed for the chosen country.
 */
public class CountryCodePicker extends LinearLayout {

    /**
     * Called with no arguments on a tap anywhere on the row; when it is null, taps do nothing.
     */
    public interface OnMyClickListener {
        void onClick();
    }

    public interface OnCountryChangeListener {
        void onCountrySelected(Country country);
    }

    private final TextView codeText;
    private final ImageView flagImage;
    /**
     * Set in the constructor and never null after it, so the getters that use it can be called at
     * any time.
     */
    private Country selectedCountry;
    /**
     * Only stored for callers to read back; this class never reads or writes its text.
     */
    private TextView phoneNumberTextView;
    private OnMyClickListener onMyClickListener;
    private OnCountryChangeListener onCountryChangeListener;
    /**
     * Defaults to true. This view never acts on it; it is only read back through
     * shouldShowKeyboard.
     */
    private boolean showKeyboard = true;
    /**
     * Stored only to be returned by getTypeFace.
     */
    private Typeface typeFace;

    public CountryCodePicker(Context context) {
        // Passing null attrs reuses the two-argument setup.
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        flagImage = new ImageView(context);
        // 24dp in pixels, e.g. 72 on a density-3 screen. The label's side padding is a third of
        // it, 24 pixels there.
        int flagSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(flagImage, new LayoutParams(flagSize, flagSize));
        codeText = new TextView(context);
        codeText.setPadding(flagSize / 3, 0, flagSize / 3, 0);
        addView(codeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The listener is on the row, not the label, so touches on the flag and on the code both
        // reach it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyClickListener != null) onMyClickListener.onClick();
            }
        });
        // Runs before any listener can be set, so the first country notifies no one.
        showCountry(CountryUtils.INSTANCE.getDefaultCountry(context));
    }

    private void showCountry(Country country) {
        selectedCountry = country;
        // The label text passes through PersianClass.farsiNumbers, so read the code through
        // getSelectedCountryCode, not from the label.
        codeText.setText("+" + PersianClass.farsiNumbers(country.getPhoneCode()));
        flagImage.setImageResource(CountryUtils.INSTANCE.getFlagDrawableResId(country));
    }

    public void setSelectedCountry(Country country) {
        // Null is ignored, which keeps the current country and sends no notification.
        if (country == null) return;
        showCountry(country);
        // Notifies even when the same country is chosen again.
        if (onCountryChangeListener != null) onCountryChangeListener.onCountrySelected(country);
    }

    public Country getSelectedCountry() {
        return selectedCountry;
    }

    /** The chosen country's calling code without "+", e.g. "98". */
    public String getSelectedCountryCode() {
        // Returns the raw stored code, unlike the label's converted text.
        return selectedCountry.getPhoneCode();
    }

    /**
     * The code stored as the first field of the CountryUtils row, e.g. "ir".
     */
    public String getSelectedCountryNameCode() {
        return selectedCountry.getIso();
    }

    public void registerPhoneNumberTextView(TextView textView) {
        phoneNumberTextView = textView;
    }

    public TextView getPhoneNumberTextView() {
        return phoneNumberTextView;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        onMyClickListener = listener;
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        onCountryChangeListener = listener;
    }

    public void setTypeFace(Typeface typeface) {
        typeFace = typeface;
        // Only the code label uses it; the flag has no text.
        codeText.setTypeface(typeface);
    }

    public Typeface getTypeFace() {
        return typeFace;
    }

    /** Whether the country dialog opens the keyboard on its search field. */
    public boolean shouldShowKeyboard() {
        return showKeyboard;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    /**
     * Whether number (Persian or Latin digits, spaces allowed) is a mobile number of the chosen
     * country: for Iran 9xxxxxxxxx with an optional leading 0; elsewhere 6 to 12 digits after an
     * optional leading 0.
     */
    public boolean localIsValid(String number) {
        // Null returns false instead of throwing.
        if (number == null) return false;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // Both ranges of non-Latin digits are turned into ASCII by their offset from their own
            // zero. Spaces and hyphens are skipped, and any other character, such as '+' or a
            // letter, returns false.
            if (c >= '۰' && c <= '۹') digits.append((char) ('0' + (c - '۰')));
            else if (c >= '٠' && c <= '٩') digits.append((char) ('0' + (c - '٠')));
            else if (c >= '0' && c <= '9') digits.append(c);
            else if (c == ' ' || c == '-') continue;
            else return false;
        }
        String local = digits.toString();
        // Only one leading zero is dropped. For Iran, "0912 345 6789" becomes "9123456789", which
        // has 10 digits and starts with 9, so it passes. "00912..." keeps a zero and fails.
        if (local.startsWith("0")) local = local.substring(1);
        // Iran is recognised by its calling code, not by its ISO code.
        if ("98".equals(selectedCountry.getPhoneCode())) {
            return local.length() == 10 && local.startsWith("9");
        }
        // Other countries get only a length check: "0123456" drops its zero and keeps 6 digits, so
        // it passes, while "012345" keeps 5 and fails. An empty or separators-only string fails
        // both rules.
        return local.length() >= 6 && local.length() <= 12;
    }
}
