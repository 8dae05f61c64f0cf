/*
 * Holds a fragment together with an Int title as one value.
 */
package com.zalratec.menu.models

import androidx.fragment.app.Fragment

data class ChildMenu(val fragment: Fragment, val title: Int)
