/*
 * The constant names are stored as text and matched literally in the DAO queries ('Deleted',
 * 'None'), so renaming a constant breaks both.
 */
package com.data;

/** Sync state of a reader annotation: New/Edited/Deleted still have to reach the server; None is in sync. */
public enum AnnotationState {
    New, Edited, Deleted, None
}
