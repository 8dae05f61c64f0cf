/*
 * Defines a contract for an object that renders itself as an analytics map, a Bundle, a JSON
 * object or a plain map.
 */
package com.galtemex.analyticsmodule.models

import android.os.Bundle
import org.json.JSONObject

interface Analyticable {
    fun getAsAnalyticableMap(): Map<String,Any>
    fun getAsBundle(): Bundle
    fun getAsJsonObject(): JSONObject
    fun getAsMap(): Map<String, Any>
}
