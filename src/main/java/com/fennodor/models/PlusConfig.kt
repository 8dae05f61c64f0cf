/*
 * Holds remote-supplied display settings for the Plus subscription screens and dialogs, mapped
 * from JSON keys via Gson's SerializedName. It covers a renew button, message groups for audio and
 * book limits, tooltips, main and overview texts, and three numeric warning thresholds.
 */
package com.fennodor.models

import com.google.gson.annotations.SerializedName

/**
 * Each of the four message groups (audio full, audio remain, book full, book remain) has a title,
 * text and button label. Tooltip texts are string lists, while their titles are single strings.
 * Every parameter has a default (empty string, empty list or 0), so Kotlin also emits a
 * no-argument constructor. Gson can use it and keep defaults for keys absent from the JSON. All
 * properties stay nullable, so callers must still handle null.
 */
data class PlusConfig(
    @SerializedName("fidiplus_renew_button_text")
    val fidiplusRenewButtonText: String? = "",
    @SerializedName("fidiplus_renew_button_action")
    val fidiplusRenewButtonAction: String? = "",
    @SerializedName("audio_full_message_button")
    val audioFullMessageButton: String? = "",
    @SerializedName("audio_full_message_text")
    val audioFullMessageText: String? = "",
    @SerializedName("audio_full_message_title")
    val audioFullMessageTitle: String? = "",
    @SerializedName("audio_remain_message_button")
    val audioRemainMessageButton: String? = "",
    @SerializedName("audio_remain_message_text")
    val audioRemainMessageText: String? = "",
    @SerializedName("audio_remain_message_title")
    val audioRemainMessageTitle: String? = "",
    @SerializedName("book_full_message_button")
    val bookFullMessageButton: String? = "",
    @SerializedName("book_full_message_text")
    val bookFullMessageText: String? = "",
    @SerializedName("book_full_message_title")
    val bookFullMessageTitle: String? = "",
    @SerializedName("book_remain_message_button")
    val bookRemainMessageButton: String? = "",
    @SerializedName("book_remain_message_text")
    val bookRemainMessageText: String? = "",
    @SerializedName("book_remain_message_title")
    val bookRemainMessageTitle: String? = "",
    @SerializedName("fidiplus_audio_tooltip_text")
    val fidiplusAudioTooltipText: ArrayList<String>? = arrayListOf(),
    @SerializedName("fidiplus_audio_tooltip_title")
    val fidiplusAudioTooltipTitle: String? = "",
    @SerializedName("fidiplus_book_tooltip_text")
    val fidiplusBookTooltipText: ArrayList<String>? = arrayListOf(),
    @SerializedName("fidiplus_book_tooltip_title")
    val fidiplusBookTooltipTitle: String? = "",
    @SerializedName("fidiplus_expired_title")
    val fidiplusExpiredTitle: String? = "",
    @SerializedName("fidiplus_main_text")
    val fidiplusMainText: String? = "",
    @SerializedName("fidiplus_main_title")
    val fidiplusMainTitle: String? = "",
    @SerializedName("overview_dialog_text")
    val overviewDialogText: String? = "",
    @SerializedName("overview_dialog_title")
    val overviewDialogTitle: String? = "",

    @SerializedName("warning_days_threshold")
    val warningDaysThreshold: Int? = 0,

    @SerializedName("warning_audios_threshold")
    val warningAudiosThreshold: Int? =0,

    @SerializedName("warning_books_threshold")
    val warningBooksThreshold: Int? = 0
)
