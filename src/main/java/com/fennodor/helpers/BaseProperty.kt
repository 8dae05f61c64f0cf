package com.fennodor.helpers

import android.content.Context

/** Property form of [Context.getBase]. */
val Context?.base: Context?
    get() = this.getBase()
