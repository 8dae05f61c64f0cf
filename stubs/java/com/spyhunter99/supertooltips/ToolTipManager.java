// Stand-in for the SuperToolTips library's manager (com.github.spyhunter99:supertooltips, not
// served by any registry): one tooltip of an activity is active at a time; closing it takes its
// view out of the activity's window.
package com.spyhunter99.supertooltips;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ToolTipManager {
    private final Activity activity;
    private View activeTooltipView;

    public ToolTipManager(Activity activity) {
        this.activity = activity;
    }

    /** Removes the active tooltip, if one is shown. */
    public void closeActiveTooltip() {
        // Nothing here sets activeTooltipView, so this never removes a view, unlike the library.
        View v = activeTooltipView;
        activeTooltipView = null;
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    public Activity getActivity() {
        return activity;
    }
}
