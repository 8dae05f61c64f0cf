/*
 * Maps the many parameter names callers use for a dialog button onto four properties that
 * SDAdapter reads. For each property, the first non-null argument in the listed order wins.
 */
package com.fennodor.superDialog

import com.euphratesmedia.webservicehelpers.R

class SuperDialogButtonModel (
        title: String? = "",
        titleRes: Int? = null,
        color: Int = R.color.blue_v6,
        onClicked: (() -> Unit)? = null,
        // other names callers give the label (a String, or a string resource id), the colour
        // resource and the action
        text: Any? = null,
        textId: Int? = null,
        buttonLabel: Int? = null,
        actionBtnText: Int? = null,
        yesButtonTitle: Int? = null,
        drawablePositive: Int? = null,
        textColorId: Int? = null,
        textColor: Int? = null,
        clickListener: (() -> Unit)? = null,
        callback: (() -> Unit)? = null,
        action: (() -> Unit)? = null,
        onClickPositive: (() -> Unit)? = null,
        onClickListener: (() -> Unit)? = null,
        click: (() -> Unit)? = null,
        listener: (() -> Unit)? = null,
        onYesClick: (() -> Unit)? = null
) {
    /**
     * text counts as a title only when it is a CharSequence: text = "OK" gives title "OK".
     * Otherwise the title argument is kept.
     */
    val title: String? = (text as? CharSequence)?.toString() ?: title
    /**
     * An Int text is taken as a string resource, but an explicit titleRes still comes first.
     * SDAdapter prefers titleRes over title.
     */
    val titleRes: Int? = titleRes ?: (text as? Int) ?: textId ?: buttonLabel ?: actionBtnText
        ?: yesButtonTitle ?: drawablePositive
    /**
     * textColorId wins, then textColor, then color (default blue_v6). A 0 chosen here makes
     * SDAdapter keep the layout's colour.
     */
    val color: Int = textColorId ?: textColor ?: color
    val onClicked: (() -> Unit)? = onClicked ?: clickListener ?: callback ?: action
        ?: onClickPositive ?: onClickListener ?: click ?: listener ?: onYesClick
}
