/*
 * Holds reader display settings, defaulting to 22 for text and line size, font key 0 and the sepia
 * colour profile.
 */
package com.zalratec.setting

import net.nightwhistler.pageturner.Configuration

data class SettingDataModel(
        var textSize : Int = 22,
        var lineSize: Int = 22,
        var font : Int = 0,
        var color : Configuration.ColourProfile = Configuration.ColourProfile.SEPIA)
