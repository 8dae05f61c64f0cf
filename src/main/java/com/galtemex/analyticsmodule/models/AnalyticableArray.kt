/*
 * Defines a contract for a collection that renders as a Bundle array, a JSON array or a list of
 * maps.
 */
package com.galtemex.analyticsmodule.models

import android.os.Bundle
import org.json.JSONArray

interface AnalyticableArray {
    fun getAsBundleArray(): Array<Bundle>
    fun getAsJsonArray(): JSONArray
    fun getAsMapList(): List<Map<String,Any>>
}
