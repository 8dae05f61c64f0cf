package com.galtemex.analyticsmodule.helper

import android.content.Context
import com.galtemex.analyticsmodule.AnalyticService

/** Function form of [Context.getAnalyticService]. */
fun getAnalyticService(context: Context): AnalyticService = context.getAnalyticService()
