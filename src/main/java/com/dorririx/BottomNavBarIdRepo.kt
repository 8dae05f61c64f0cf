/*
 * Fixed page positions and bottom-navigation item ids. The basket and profile pages have positions
 * but no navigation id here, so they are reached some other way than these items.
 */
package com.dorririx

import com.soldaria.R

/**
 * Positions of the main pages in MainPagerAdapter (7 pages) and the ids of the bottom navigation
 * items that open them.
 */
object BottomNavBarIdRepo {
    fun homeIndex(): Int = 0
    fun specialIndex(): Int = 1
    fun subPageIndex(): Int = 2
    fun searchIndex(): Int = 3
    fun libraryIndex(): Int = 4
    fun basketIndex(): Int = 5
    fun profileIndex(): Int = 6

    fun homeId(): Int = R.id.bottomNavHome
    fun specialId(): Int = R.id.bottomNavSpecial
    fun subId(): Int = R.id.bottomNavSub
    fun searchId(): Int = R.id.bottomNavSearch
    fun libraryId(): Int = R.id.bottomNavLibrary
}
