// Stand-in for the tag model of the TagView library (com.github.cunoraz:tagview, not served by any
// registry): the text of one tag and how it is drawn.
package com.cunoraz.tagview;

import android.graphics.Color;

public class Tag {
    public int id;
    public String text;
    public int tagTextColor = Color.WHITE;
    public float tagTextSize = 14f;
    public int layoutColor = Color.parseColor("#AAAAAA");
    public int layoutColorPress = Color.parseColor("#888888");
    public int layoutBorderColor = Color.TRANSPARENT;
    public float layoutBorderSize = 0f;
    public float radius = 100f;
    public boolean isDeletable;

    public Tag(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
