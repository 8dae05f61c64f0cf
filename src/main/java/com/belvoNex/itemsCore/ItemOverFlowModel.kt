/*
 * Pairs a title resource with an enum value for one action-sheet row. The three getters are
 * aliases: mode and action both return value, and titleMenu returns the inherited title.
 */
package com.belvoNex.itemsCore

import com.abstracts.BaseObjectOverFlowMenus
import com.fennodor.superClasses.BaseEnumInterface

/**
 * One row of an action sheet (SuperBottomSheetListView, CustomListPopupWindow): a string resource
 * [title] and the enum [value] the chooser acts on. Callers read the value as [mode] or [action]
 * and the title as [titleMenu].
 */
class ItemOverFlowModel(title: Int, val value: BaseEnumInterface) : BaseObjectOverFlowMenus(title) {
    val mode: BaseEnumInterface
        get() = value
    val action: BaseEnumInterface
        get() = value
    val titleMenu: Int
        get() = title
}
