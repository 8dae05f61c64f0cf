/*
 * Maps AnnotationState to and from its name. Null and unknown text both become None, so an
 * unexpected stored value reads as in sync instead of throwing.
 */
package com.data;

import androidx.room.TypeConverter;

/** Stores AnnotationState by name. */
public class MyTypeConverter {
    @TypeConverter
    public static String fromState(AnnotationState state) {
        return state == null ? AnnotationState.None.name() : state.name();
    }

    @TypeConverter
    public static AnnotationState toState(String value) {
        if (value == null) return AnnotationState.None;
        try {
            return AnnotationState.valueOf(value);
        } catch (IllegalArgumentException e) {
            return AnnotationState.None;
        }
    }
}
