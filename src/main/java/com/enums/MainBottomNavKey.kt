/*
 * Plain constants: None first, then the four bar items in declaration order.
 */
package com.enums

/** The items of the custom bottom navigation bar. */
enum class MainBottomNavKey {
    None, Home, Library, Special, Search
}
