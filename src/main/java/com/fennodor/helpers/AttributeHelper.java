/*
 * A null context also gives 0.
 */
package com.fennodor.helpers;

import android.content.Context;
import android.util.TypedValue;

/**
 * Resolves a theme attribute of the given context's theme to the resource it points at
 * (a colour, drawable or style id); 0 when the theme does not define it.
 */
public final class AttributeHelper {
    private AttributeHelper() {
    }

    public static int get(Context context, int attr) {
        if (context == null) return 0;
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) return 0;
        // A reference gives its resourceId; an inline value such as a literal colour has
        // resourceId 0, so data, the value itself, is returned instead of an id.
        return value.resourceId != 0 ? value.resourceId : value.data;
    }
}
