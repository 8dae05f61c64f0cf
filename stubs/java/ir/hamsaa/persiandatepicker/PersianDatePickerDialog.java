// Stand-in for the Persian date picker dialog (ir.hamsaa:persiandatepicker, not served by any
// registry): a dialog with year, month and day wheels in the Jalali calendar. The positive button
// reports the chosen date to the listener; "today" jumps the wheels to today; closing the dialog
// without choosing reports onDismissed.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

public class PersianDatePickerDialog {
    /** As max year: the current Jalali year. */
    public static final int THIS_YEAR = -1;

    private final Context context;
    private String positiveText = "تایید";
    private String negativeText = "انصراف";
    private String todayText = "امروز";
    private boolean todayVisible;
    private PersianCalendar initDate;
    private int maxYear = THIS_YEAR;
    private int minYear = 1300;
    private Integer actionTextColor;
    private Typeface typeface;
    private Listener listener;
    private AlertDialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) { positiveText = text; return this; }
    public PersianDatePickerDialog setNegativeButton(String text) { negativeText = text; return this; }
    public PersianDatePickerDialog setTodayButton(String text) { todayText = text; return this; }
    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) { todayVisible = visible; return this; }
    public PersianDatePickerDialog setInitDate(PersianCalendar date) { initDate = date; return this; }
    public PersianDatePickerDialog setMaxYear(int year) { maxYear = year; return this; }
    public PersianDatePickerDialog setMinYear(int year) { minYear = year; return this; }
    public PersianDatePickerDialog setActionTextColor(int color) { actionTextColor = color; return this; }
    public PersianDatePickerDialog setTypeFace(Typeface tf) { typeface = tf; return this; }
    public PersianDatePickerDialog setListener(Listener l) { listener = l; return this; }

    /** The shown dialog (null before show). */
    public AlertDialog getDialog() {
        return dialog;
    }

    /** Moves the wheels to the given date (clamped to the year range). */
    public void updateDisplay(int year, int month, int day) {
        yearPicker.setValue(Math.max(yearPicker.getMinValue(), Math.min(yearPicker.getMaxValue(), year)));
        monthPicker.setValue(month);
        refreshDays();
        dayPicker.setValue(Math.min(day, dayPicker.getMaxValue()));
    }

    private void refreshDays() {
        int max = PersianCalendar.daysInMonth(yearPicker.getValue(), monthPicker.getValue());
        dayPicker.setMaxValue(max);
    }

    public void show() {
        PersianCalendar today = new PersianCalendar();
        int top = maxYear == THIS_YEAR ? today.getPersianYear() : maxYear;
        int bottom = Math.min(minYear, top);

        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(bottom);
        yearPicker.setMaxValue(top);
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(PersianCalendar.MONTH_NAMES);
        dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        NumberPicker.OnValueChangeListener onChange = (p, o, n) -> refreshDays();
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);

        PersianCalendar start = initDate != null && initDate.getPersianYear() >= bottom ? initDate : today;
        updateDisplay(start.getPersianYear(), start.getPersianMonth(), start.getPersianDay());

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        // right to left: day, month, year
        wheels.addView(yearPicker, lp);
        wheels.addView(monthPicker, lp);
        wheels.addView(dayPicker, lp);
        wheels.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);

        final boolean[] chosen = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(wheels);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, (d, w) -> {
                chosen[0] = true;
                PersianCalendar picked = new PersianCalendar();
                picked.setPersianDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                if (listener != null) {
                    listener.onDateSelected(picked);
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, null);
        }
        if (todayVisible && !TextUtils.isEmpty(todayText)) {
            // set below so that the click does not close the dialog
            builder.setNeutralButton(todayText, null);
        }
        builder.setOnDismissListener(d -> {
            if (!chosen[0] && listener != null) {
                listener.onDismissed();
            }
        });
        dialog = builder.create();
        dialog.show();
        Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutral != null) {
            neutral.setOnClickListener(v -> {
                PersianCalendar now = new PersianCalendar();
                updateDisplay(now.getPersianYear(), now.getPersianMonth(), now.getPersianDay());
            });
        }
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button b = dialog.getButton(which);
            if (b == null) {
                continue;
            }
            if (actionTextColor != null) {
                b.setTextColor(actionTextColor);
            }
            if (typeface != null) {
                b.setTypeface(typeface);
            }
        }
    }
}
