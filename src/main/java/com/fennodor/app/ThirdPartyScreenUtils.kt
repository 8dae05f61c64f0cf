/*
 * Wraps static calls on the zendalin FunctionUtil and CommonUtil helpers behind an instance that
 * holds a Context. The brightness getters and setters pass that context straight through. The two
 * refresh methods each choose a RefreshModes entry whose integer is handed to
 * CommonUtil.setEinkUpdateMode. MainActivity builds a new instance for each refresh request from
 * Dart.
 */
package com.fennodor.app

import android.content.Context
import android.view.View
import com.zendalin.api.util.CommonUtil
import com.zendalin.api.util.FunctionUtil

class ThirdPartyScreenUtils(private val context: Context) {

    val lightBrightness: Int
        get() = FunctionUtil.getBrightness(context)

    val isOneBrightness: Boolean
        get() = FunctionUtil.isOneBrightness()

    fun setBrightnessOn(enable: Boolean) {
        FunctionUtil.setBrightnessOn(context, enable)
    }

    fun setBrightnessMode(mode: FunctionUtil.BrightnessMode) {
        FunctionUtil.setBrightnessMode(context, mode)
    }

    fun setLightBrightness(brightness: Int) {
        FunctionUtil.setBrightness(context, brightness)
    }

    fun refreshScreen(view: View) {
        refreshView(view, RefreshModes.EPD_PART)
    }

    fun refreshReaderScreen() {
        refreshView(null, RefreshModes.EPD_FULL)
    }

    /**
     * Only the mode's integer reaches CommonUtil. refreshScreen passes EPD_PART, which is 3, and
     * refreshReaderScreen passes EPD_FULL, which is 1.
     */
    private fun refreshView(view: View?, refreshModes: RefreshModes) {
        CommonUtil.setEinkUpdateMode(refreshModes.value)
    }

    fun updateStatusBarTitle(title: String) {
        // Intentionally a no-op.
    }

    enum class RefreshModes(val value: Int) {
        EPD_FULL(1),
        EPD_PART(3)
    }


}
