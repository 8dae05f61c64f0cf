// Stand-in for the SuperToolTips library's manager (com.github.spyhunter99:supertooltips, not
// served by any registry): one tooltip of an activity is active at a time, shown in the
// activity's window below the view it points at; closing it takes its view out of the window.
package com.spyhunter99.supertooltips;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ToolTipManager {
    private final Activity activity;
    private View activeTooltipView;

    public ToolTipManager(Activity activity) {
        this.activity = activity;
    }

    /** Shows the tooltip's content on its colour below the anchor (at the top without one), in place of the active one. */
    public void showToolTip(ToolTip toolTip, View anchor) {
        closeActiveTooltip();
        View content = toolTip.getContentView();
        content.setBackgroundColor(toolTip.getColor());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (anchor != null) {
            int[] at = new int[2];
            anchor.getLocationInWindow(at);
            params.leftMargin = at[0];
            params.topMargin = at[1] + anchor.getHeight();
        }
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(content, params);
        activeTooltipView = content;
    }

    /** Removes the active tooltip, if one is shown. */
    public void closeActiveTooltip() {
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
