package com.fennodor.helpers

import android.content.Context

/** Function form of [Context.getBase]: unwraps Hilt's fragment context wrapper. */
fun getBase(context: Context?): Context? = context.getBase()
