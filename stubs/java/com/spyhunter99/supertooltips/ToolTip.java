// Stand-in for the tooltip description of the SuperToolTips library (com.github.spyhunter99:
// supertooltips, not served by any registry): what a tooltip shows and how it appears.
package com.spyhunter99.supertooltips;

import android.view.View;

public class ToolTip {
    public enum AnimationType { FROM_MASTER_VIEW, FROM_TOP, NONE }

    private View contentView;
    private int color;
    private AnimationType animationType = AnimationType.FROM_MASTER_VIEW;
    private long delayMillis;
    private boolean shadow;

    public ToolTip withContentView(View view) { contentView = view; return this; }
    public ToolTip withColor(int color) { this.color = color; return this; }
    public ToolTip withAnimationType(AnimationType type) { animationType = type; return this; }
    public ToolTip withDelay(long millis) { delayMillis = millis; return this; }
    public ToolTip withShadow() { shadow = true; return this; }

    public View getContentView() { return contentView; }
    public int getColor() { return color; }
    public AnimationType getAnimationType() { return animationType; }
    public long getDelay() { return delayMillis; }
    public boolean getShouldShowShadow() { return shadow; }
}
