/*
 * Holds one content item's fields as Gson maps them from JSON keys, with non-null defaults so that
 * keys missing from the payload leave empty strings, false, zero or empty nested models. A
 * secondary constructor fills only identity, display and flag fields for items built in code and
 * leaves the rest at their defaults. Small predicates classify the item by its format and content
 * type, comparing in lower case so that a null value gives false. Two aggregate predicates group
 * these into reading and sound kinds.
 */
package com.melsaVik.models

import com.fennodor.models.ActionHandleModel
import com.google.gson.annotations.SerializedName

import fennodor.bookModule.interfaces.ContentModelInterface
import fennodor.bookModule.model.BadgeBookModel
import fennodor.bookModule.model.CampaignModel

import org.json.JSONObject

class GenericDataModel() : ContentModelInterface {
    @SerializedName("book_count")
    var bookCount: String? = ""

    @SerializedName("audio_count")
    var audioCount: String? = ""

    @SerializedName("video_count")
    var videoCount: String? = ""

    @SerializedName("translator")
    var translator: String? = ""

    @SerializedName("narrator")
    var narrator: String? = ""

    @SerializedName("publisher")
    var publisher: String? = ""

    @SerializedName("show_placeholder")
    var showPlaceholder: Boolean? = false

    @SerializedName("free")
    var free: Boolean? = false

    @SerializedName("is_owned")
    var isOwned: Boolean? = false

    @SerializedName("bought")
    var bought: Boolean? = false

    @SerializedName("price")
    var price: String? = ""

    @SerializedName("subTitle")
    var subTitle: String? = ""

    @SerializedName("ratio")
    var ratio: Double? = 0.0

    @SerializedName("bookId")
    var bookId: String? = ""

    @SerializedName("icon")
    var icon: String? = ""

    @SerializedName("image")
    var image: String? = ""

    @SerializedName("content_type")
    var contentType: String? = ""

    @SerializedName("format")
    var format: String? = ""

    @SerializedName("isActive")
    var isActive: Boolean? = false

    @SerializedName("is_in_subscription")
    var isSub: Boolean? = false

    /**
     * The JSON key "flag" fills isFav, so the property name does not match its serialized name.
     */
    @SerializedName("flag")
    var isFav: Boolean? = false

    @SerializedName("show")
    var show: Boolean? = false

    @SerializedName("title")
    var title: String? = ""

    @SerializedName("text")
    var text: String? = ""

    @SerializedName("iconTitle")
    var iconTitle: String? = ""


    @SerializedName("iconSubTitle")
    var iconSubTitle: String? = ""

    @SerializedName("iconText")
    var iconText: String? = ""

    @SerializedName("rate")
    var rate: Double? = 0.0

    @SerializedName("footerText")
    var footerText: String? = ""

    /**
     * Both colors default to the text "0" rather than an empty string and are kept as strings
     * here.
     */
    @SerializedName("textColor")
    var textColor: String? = "0"

    @SerializedName("bgColor")
    var bgColor: String? = "0"

    /**
     * The default action wraps an empty JSONObject, so the field is non-null even when the payload
     * has no action key.
     */
    @SerializedName("action")
    var actionHandleModel: ActionHandleModel? = ActionHandleModel(JSONObject())

    @SerializedName("badge")
    var badge: BadgeBookModel? = BadgeBookModel()

    @SerializedName("campaign")
    var campaign: CampaignModel? = CampaignModel()


    /**
     * Calls the primary constructor first, so every field not passed here keeps its declared
     * default; a caller can still set badge or campaign to null.
     */
    constructor(bookId: String?, title: String?, subTitle: String?, image: String?, contentType: String?, format: String?,
                isFav: Boolean?, isSub: Boolean?, badge: BadgeBookModel?, campaign: CampaignModel?) : this() {
        this.subTitle = subTitle
        this.image = image
        this.contentType = contentType
        this.format = format
        this.isSub = isSub
        this.isFav = isFav
        this.title = title
        this.badge = badge
        this.bookId = bookId
        this.campaign = campaign
    }

    fun isEpubFormat(): Boolean {
        return format?.lowercase() == "epub"
    }


    fun isMusicContent(): Boolean {
        // Two content types count as music; for example, "Single_Music" lowercases to
        // "single_music" and matches.
        return contentType?.lowercase() == "single_music" || contentType?.lowercase() == "multiple_music"
    }


    fun isPodcast(): Boolean {
        return contentType?.lowercase() == "podcast"
    }

    fun isAudioFormat(): Boolean {
        return format?.lowercase() == "audio"
    }


    fun isPdfFormat(): Boolean {
        return format?.lowercase() == "pdf"
    }

    fun isReadingFormat(): Boolean {
        return isEpubFormat() || isPdfFormat()
    }

    /**
     * Mixes a format check with content-type checks, so an item with format "pdf" and content type
     * "podcast" counts as both reading and sound.
     */
    fun isSoundFormat(): Boolean {
        return isAudioFormat() || isPodcast() || isMusicContent()
    }
}
