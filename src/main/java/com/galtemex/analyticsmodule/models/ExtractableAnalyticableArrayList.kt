/*
 * Renders the whole list through its single item's getAsMap, and throws IllegalStateException when
 * it holds more than one item.
 */
package com.galtemex.analyticsmodule.models

class ExtractableAnalyticableArrayList<T : Analyticable> : AnalyticableArrayList<T>(), ExtractableAnalyticableArray {
	override fun getAsMap(): Map<String, Any> {
			if (this.size > 1) {
				throw IllegalStateException("This array should have only one item.")
			}
			return (get(0)!!).getAsMap()
		}
}
