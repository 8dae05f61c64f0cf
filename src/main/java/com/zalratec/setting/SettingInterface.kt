package com.zalratec.setting

/** What the reader's settings sheet tells the reading page. */
interface SettingInterface {
    /** A setting changed: the page re-applies the configuration. */
    fun onChangedSetting()

    /** The settings sheet was closed. */
    fun onCloseSheet()
}
