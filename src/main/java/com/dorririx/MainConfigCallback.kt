/*
 * Saves the server's config under the current mode's key, keeping box and normal configs apart,
 * then drops the cached copy.
 */
package com.dorririx

import android.content.Context
import com.fennodor.CoreConfig
import com.fennodor.FidiboxCheckerMode
import com.fennodor.helpers.KeyMapper
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONObject

/**
 * Stores the app configuration the server sends (CONFIG_GET "output") in the "fennodor" prefs,
 * under the box key in box mode and the main key otherwise, and drops CoreConfig's cached copy so
 * the next read uses it.
 */
class MainConfigCallback(private val context: Context, private val entity: APIEntity) : SuperInterfaceListener {
    override fun onError() {}

    override fun onSuccessJSONObject(jsonObject: JSONObject) {
        // Without an "output" object nothing is stored or cleared; errors are ignored too.
        val output = jsonObject.optJSONObject("output") ?: return
        val key = if (FidiboxCheckerMode.getIsBoxMode(context)) KeyMapper.FIDIBOX_MAIN_CONFIG_KEY else KeyMapper.FENNODOR_MAIN_CONFIG_KEY
        context.getSharedPreferences("fennodor", Context.MODE_PRIVATE).edit().putString(key, output.toString()).apply()
        // apply() updates the in-memory preferences at once, so the stored value is readable as
        // soon as this returns.
        CoreConfig.clearMainConfig()
    }
}
