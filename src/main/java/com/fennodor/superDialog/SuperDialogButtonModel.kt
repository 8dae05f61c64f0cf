package com.fennodor.superDialog

import com.euphratesmedia.webservicehelpers.R

/**
 * color holds a color resource id, not an ARGB value.
 */
data class SuperDialogButtonModel (
        val title: String? = "",
        val titleRes: Int? = null,
        val color: Int = R.color.blue_v6,
        val onClicked: (() -> Unit)? = null
)
