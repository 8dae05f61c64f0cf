package com.abstracts

/**
 * An entry of an overflow menu or action sheet: [title] is a string resource id that the menus
 * show with getString.
 */
abstract class BaseObjectOverFlowMenus(val title: Int)
