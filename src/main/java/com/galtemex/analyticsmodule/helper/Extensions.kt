/*
 * Context and map helpers for analytics: building an AnalyticService over an event handler, and
 * reading and writing strings in the default shared preferences. They also map tab labels to
 * English names and turn event parameter maps into the two output forms. WebEngage gets a map with
 * nulls dropped and arrays expanded to lists of maps, while Bundle-based senders get a typed
 * Bundle.
 */
package com.galtemex.analyticsmodule.helper

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import com.galtemex.analyticsmodule.AnalyticService
import com.galtemex.analyticsmodule.models.AnalyticableArray
import com.galtemex.analyticsmodule.sender.AnalyticsEventHandler

fun Context.getAnalyticService(): AnalyticService {
    return AnalyticService(AnalyticsEventHandler(this))
}

fun Context.getStringPreference(name: String): String {
    // A missing preference yields an empty string, never null.
    return PreferenceManager.getDefaultSharedPreferences(this).getString(name, null) ?: ""
}

fun Context.setStringPreferences(name: String, data: String) {
    PreferenceManager.getDefaultSharedPreferences(this).edit().let {
        it.putString(name, data)
        // apply() commits to memory at once and writes to disk asynchronously.
        it.apply()
    }
}

fun String.toAcceptableTabName(tabID: String): String {
    // Each listed label maps to a fixed English name, and any other label returns tabID rather
    // than the label itself.
    return when (this) {
        "همه" -> "All"
        "کتاب صوتی" -> "AudioBook"
        "کتاب" -> "Book"
        "پادکست" -> "Podcast"
        "مجله" -> "Magazine"
        else -> tabID
    }
}

fun Map<String, Any?>.toAcceptableWebEngageMap(): Map<String, Any> {
    @Suppress("UNCHECKED_CAST")
    val map = HashMap<String, Any>(this.filterValues { it != null } as Map<String, Any>)
    // Each AnalyticableArray value is overwritten with its list of maps, so the result carries
    // nested maps instead of the array object.
    this.forEach {
        val value = it.value
        if (value is AnalyticableArray) {
            map[it.key] = value.getAsMapList()
        }
    }
    return map
}

fun Map<String, Any?>.toAnalyticableBundle(): Bundle {
    val bundle = Bundle()
    this.forEach {
        val value = it.value
        val key = it.key
        // Int values widen to Long, Float values to Double, and Boolean values become "true" or
        // "false" strings. Null values and any other type are dropped without error. For example,
        // {count=3, ok=true} gives count as Long 3 and ok as the string "true".
        when (value) {
            is Long -> bundle.putLong(key, value)
            is Int -> bundle.putLong(key, value.toLong())
            is String -> bundle.putString(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putDouble(key, value.toDouble())
            is Boolean -> bundle.putString(key, value.toString())
            is AnalyticableArray -> bundle.putParcelableArray(key, value.getAsBundleArray())
        }
    }
    return bundle
}
