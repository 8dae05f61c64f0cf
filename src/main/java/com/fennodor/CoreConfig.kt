/*
 * Supplies the app's ConfigModel, loading it once and caching it in a process-wide singleton.
 * getMainConfigModel picks a JSON source: a stored main config, a stored box-mode config or the
 * built-in default. It maps that JSON to ConfigModel with Gson and stores the result in
 * mainConfigModel, and later calls return that cached object until clearMainConfig empties it. Any
 * failure while reading or mapping stored JSON falls back to the built-in default, so a model is
 * returned even when no config is stored.
 */
package com.fennodor

import android.content.Context

import com.fennodor.helpers.KeyMapper
import com.fennodor.models.ConfigModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

object CoreConfig {
    /**
     * Shared cache for the parsed model; null means the next getMainConfigModel call rebuilds it
     * from storage.
     */
    @JvmField
    var mainConfigModel: ConfigModel? = null

    /**
     * Built-in fallback config, parsed once when the object is first initialised. It is used
     * whenever nothing matching the current mode is stored or the stored JSON fails to parse.
     */
    @JvmField
    val defaultConfig: JSONObject = JSONObject("{\"fidibox_available\":true,\"subscription_available\":false,\"subscription_label\":\"https:\\/\\/cdn.bookshop.example\\/img\\/api2\\/subscription\\/free_in_subscription.png\",\"payment_settings\":{\"gateways\":[{\"type\":\"IPG\",\"name\":\"SAMAN_PPG\",\"title\":\"سامان\",\"icon\":\"https:\\/\\/cdn.bookshop.example\\/img\\/icons\\/bank_logos\\/saman.png\",\"default\":true},{\"type\":\"IPG\",\"name\":\"DIGIPAY\",\"title\":\"دیجی‌پی\",\"icon\":\"https:\\/\\/cdn.bookshop.example\\/img\\/icons\\/bank_logos\\/digipay-s.png\",\"default\":false}]},\"library_settings\":{\"channels\":{\"orders\":{\"date\":\"جدیدترین\",\"title\":\"حروف الفبا\"}}},\"fidibox_setting\":{\"intro_link_text\":\"مکان‌های مجهز به نوباکس\",\"intro_title\":\"نوباکس: کتابخانه ای به وسعت یک شهر\",\"intro_text\":\"شما می توانید در مکان‌های مجهز به  نوباکس، به صورت رایگان کتاب بخوانید تنها کافیست زمانی که در آن مکان‌ها هستید، برای دسترسی رایگان به کتاب‌های نوکتاب کد اختصاصی خود را تولید کنید. کد را روبروی اسکنر دستگاه سیاه رنگ نوباکس بگیرید. دستگاه کد شما را اسکن می‌کند و شما وارد کتابخانه نوباکس می‌شوید\",\"inside_text\":\"این کد را مقابل چشم الکترونیک دستگاه نوباکس بگیرید\"},\"version\":{\"ios\":\"7.3\",\"windows\":\"1.1\",\"android\":\"6.6.0\"},\"socials\":[{\"title\":\"اینستاگرام\",\"link\":\"https:\\/\\/jsoneditoronline.org\\/\",\"image\":\"https:\\/\\/cdn1.imggmi.com\\/uploads\\/2019\\/1\\/13\\/85dbd61f3ea03128ff554ae15352d787-full.png\"}],\"search\":{\"filters\":[{\"title\":\"محتوای متنی\",\"key\":\"TEXT\"},{\"title\":\"محتوای صوتی\",\"key\":\"AUDIO\"},{\"title\":\"محتوای ویدیویی\",\"key\":\"VIDEO\"},{\"title\":\"پروفایل ها\",\"key\":\"PROFILE\"},{\"title\":\"سایر محتوا\",\"key\":\"CONTENT\"}]},\"book_list\":{\"filters\":[{\"title\":\"کتاب\",\"key\":\"BOOK\"},{\"title\":\"مجله\",\"key\":\"MAGAZINE\"},{\"title\":\"مقاله\",\"key\":\"ARTICLE\"},{\"title\":\"کتاب صوتی\",\"key\":\"AUDIO_BOOK\"},{\"title\":\"پادکست\",\"key\":\"PODCAST\"},{\"title\":\"ویدئو\",\"key\":\"VIDEO\"}],\"order\":[{\"title\":\"تازه‌ترین\",\"key\":\"RECENT\"},{\"title\":\"محبوب‌ترین\",\"key\":\"POPULAR\"},{\"title\":\"ارزان‌ترین\",\"key\":\"LOWEST_PRICE\"}]},\"smartTree\":[{\"title\":\"کتاب الکترونیکی\",\"order\":1,\"id\":1,\"icon\":\"https:\\/\\/cdn.bookshop.example\\/img\\/icons\\/categories\\/book.png\",\"action\":{\"method\":\"\\/general\\/categories\",\"type\":\"category_tree\",\"input\":[{\"key\":\"format\",\"value\":\"book\"}]},\"input\":\"BOOK\",\"filter\":\"BOOK\",\"parent\":true},{\"title\":\"کتاب صوتی\",\"order\":2,\"id\":2,\"icon\":\"https:\\/\\/cdn.bookshop.example\\/img\\/icons\\/categories\\/icone-audio.png\",\"action\":{\"method\":\"\\/general\\/categories\",\"type\":\"category_tree\",\"input\":[{\"key\":\"format\",\"value\":\"audio\"}]},\"input\":\"AUDIO\",\"filter\":\"AUDIO\",\"parent\":true},{\"title\":\"پادکست\",\"order\":3,\"id\":3,\"icon\":\"https:\\/\\/cdn.bookshop.example\\/img\\/icons\\/categories\\/microphone.png\",\"action\":{\"method\":\"\\/general\\/categories\",\"type\":\"category_tree\",\"input\":[{\"key\":\"format\",\"value\":\"podcast\"}]},\"input\":\"PDOCAST\",\"filter\":\"PDOCAST\",\"parent\":true},{\"title\":\"درسی \\/ دانشگاهی\",\"order\":4,\"id\":4,\"icon\":\"https:\\/\\/cdn.bookshop.example\\/img\\/icons\\/categories\\/hat.png\",\"action\":{\"method\":\"\\/general\\/categories\",\"type\":\"category_tree\",\"input\":[{\"key\":\"format\",\"value\":\"education\"}]},\"input\":\"EDUCATION\",\"filter\":\"\",\"parent\":true},{\"title\":\"مجله\",\"order\":5,\"id\":5,\"icon\":\"https:\\/\\/cdn.bookshop.example\\/img\\/icons\\/categories\\/paper.png\",\"action\":{\"method\":\"\\/general\\/categories\",\"type\":\"category_tree\",\"input\":[{\"key\":\"format\",\"value\":\"magazine\"}]},\"input\":\"magazine\",\"filter\":\"\",\"parent\":true}],\"cdnDomain\":\"https:\\/\\/cdn.bookshop.example\",\"apiDomain\":\"https:\\/\\/cdn.bookshop.example\"}")

    /**
     * Without this, a newly stored config is not picked up, because getMainConfigModel returns the
     * cached model first.
     */
    fun clearMainConfig() {
        mainConfigModel = null
    }

    fun getMainConfigModel(context: Context): ConfigModel {
        val cached = mainConfigModel
        if (cached != null)
            return cached
        // The mode decides which stored key may be used: the main key only outside box mode, the
        // box key only in box mode. For example, in box mode with only the main key stored,
        // neither branch matches and the default is used.
        val isBox = FidiboxCheckerMode.getIsBoxMode(context)
        var jsonObject = defaultConfig
        try {
            val sharedPreferences = context.getSharedPreferences("fennodor", Context.MODE_PRIVATE)
            if (sharedPreferences.contains(KeyMapper.FENNODOR_MAIN_CONFIG_KEY) && !isBox) {
                // getString can give null, which becomes an empty string; JSONObject then throws,
                // and the catch below falls back to the default.
                jsonObject = JSONObject(sharedPreferences.getString(KeyMapper.FENNODOR_MAIN_CONFIG_KEY, "") ?: "")
            } else if (sharedPreferences.contains(KeyMapper.FIDIBOX_MAIN_CONFIG_KEY) && isBox) {
                jsonObject = JSONObject(sharedPreferences.getString(KeyMapper.FIDIBOX_MAIN_CONFIG_KEY, "") ?: "")
            }

            // Round-tripping through JSONObject.toString means only text that JSONObject accepted
            // reaches Gson.
            mainConfigModel = Gson().fromJson<ConfigModel>(jsonObject.toString(), object : TypeToken<ConfigModel>() {

            }.type)
        } catch (e: Exception) {
            e.printStackTrace()
            // Also reached when Gson cannot map the stored JSON onto ConfigModel; the default is
            // parsed fresh here instead of reusing the jsonObject chosen above.
            mainConfigModel = Gson().fromJson<ConfigModel>(defaultConfig.toString(), object : TypeToken<ConfigModel>() {

            }.type)
        }

        // Both the try path and the catch path assign mainConfigModel before this point.
        return mainConfigModel!!
    }
}
