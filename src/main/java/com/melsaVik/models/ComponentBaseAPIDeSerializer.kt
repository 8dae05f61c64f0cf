/*
 * Pulls the page's component array and setting object out of the response once, when constructed;
 * the opt calls of org.json give null when a key is missing or holds another type.
 */
package com.melsaVik.models

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a flex page output: the component array ("components") and the page setting object
 * ("setting", e.g. the home tabs). Either is null when the output has none.
 */
class ComponentBaseAPIDeSerializer(output: JSONObject) {
    var components: JSONArray? = output.optJSONArray(COMPONENTS_KEY)
    var setting: JSONObject? = output.optJSONObject(SETTING_KEY)

    companion object {
        const val COMPONENTS_KEY = "components"
        const val SETTING_KEY = "setting"
    }
}
