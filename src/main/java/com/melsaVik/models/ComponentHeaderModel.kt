/*
 * Copies header fields out of a JSON object with empty-string fallbacks, so every text is ""
 * rather than null when its key is absent.
 */
package com.melsaVik.models

import com.fennodor.models.ActionHandleModel
import org.json.JSONObject

/**
 * Header of a flex component: icon, title, subtitle, "more" label with its action, and a second
 * (bottom) action. Missing texts are empty strings; a missing action is an empty action.
 */
class ComponentHeaderModel(json: JSONObject) {
    var title: String? = json.optString("title", "")
    var subTitle: String? = json.optString("subTitle", "")
    var icon: String? = json.optString("icon", "")
    var actionTitle: String? = json.optString("actionTitle", "")
    /**
     * A missing action still yields an ActionHandleModel built from an empty object, so action and
     * action2 start out non-null.
     */
    var action: ActionHandleModel? = ActionHandleModel(json.optJSONObject("action") ?: JSONObject())
    var action2Title: String? = json.optString("action2Title", "")
    var action2: ActionHandleModel? = ActionHandleModel(json.optJSONObject("action2") ?: JSONObject())
}
