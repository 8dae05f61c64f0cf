/*
 * Analyticable array that can also render itself as one key-value map.
 */
package com.galtemex.analyticsmodule.models

interface ExtractableAnalyticableArray : AnalyticableArray {
	fun getAsMap(): Map<String, Any>
}
