/*
 * Stored by name, so renaming a constant stops a saved value from mapping back.
 */
package com.enums

/** The home page variants (saved by name as the last home). */
enum class HomeMode {
    Home, Book, Audio, Video
}
