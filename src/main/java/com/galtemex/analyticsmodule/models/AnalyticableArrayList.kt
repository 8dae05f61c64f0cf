/*
 * Holds Analyticable items and meets the array contract by converting each element with its
 * matching single-item method, keeping list order.
 */
package com.galtemex.analyticsmodule.models

import android.os.Bundle
import org.json.JSONArray

open class AnalyticableArrayList<T : Analyticable> : ArrayList<T>(),
    AnalyticableArray {
    override fun getAsBundleArray(): Array<Bundle> {
        return map { it.getAsBundle() }.toTypedArray()
    }

    override fun getAsJsonArray(): JSONArray {
        // The JSONArray is built from the list of per-element JSONObjects.
        return JSONArray(map { it.getAsJsonObject() })
    }

    override fun getAsMapList(): List<Map<String, Any>> {
        return map { it.getAsMap() }
    }
}
