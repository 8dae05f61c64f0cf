/*
 * Fixed table of rows, each holding a two-letter country code, a calling code and a Persian name.
 * Each request turns the table into new Country objects. The default is simply the first row, and
 * every country's flag is the same drawable.
 */
package com.valleVik

import android.content.Context
import com.soldaria.R

/**
 * The countries the login screens offer, Iran first (the default), with their calling codes and
 * Persian names.
 */
object CountryUtils {

    /**
     * Row order is the list order, and row 0 is the default, so moving Iran's row changes the
     * default country. Calling codes can repeat: us and ca both use "1".
     */
    private val countryData = arrayOf(
        arrayOf("ir", "98", "ایران"),
        arrayOf("af", "93", "افغانستان"),
        arrayOf("de", "49", "آلمان"),
        arrayOf("ae", "971", "امارات متحده عربی"),
        arrayOf("us", "1", "ایالات متحده آمریکا"),
        arrayOf("gb", "44", "انگلستان"),
        arrayOf("it", "39", "ایتالیا"),
        arrayOf("iq", "964", "عراق"),
        arrayOf("tr", "90", "ترکیه"),
        arrayOf("tj", "992", "تاجیکستان"),
        arrayOf("am", "374", "ارمنستان"),
        arrayOf("az", "994", "آذربایجان"),
        arrayOf("au", "61", "استرالیا"),
        arrayOf("at", "43", "اتریش"),
        arrayOf("es", "34", "اسپانیا"),
        arrayOf("se", "46", "سوئد"),
        arrayOf("ch", "41", "سوئیس"),
        arrayOf("fr", "33", "فرانسه"),
        arrayOf("fi", "358", "فنلاند"),
        arrayOf("ca", "1", "کانادا"),
        arrayOf("qa", "974", "قطر"),
        arrayOf("kw", "965", "کویت"),
        arrayOf("om", "968", "عمان"),
        arrayOf("my", "60", "مالزی"),
        arrayOf("nl", "31", "هلند"),
        arrayOf("no", "47", "نروژ"),
        arrayOf("in", "91", "هند"),
        arrayOf("jp", "81", "ژاپن"),
        arrayOf("cn", "86", "چین"),
        arrayOf("dk", "45", "دانمارک"),
        arrayOf("ru", "7", "روسیه"),
        arrayOf("ge", "995", "گرجستان"),
    )

    /**
     * Builds a new list of new Country objects, in table order, on every call, so changes to one
     * returned list never reach later calls.
     */
    fun getCountries(context: Context): List<Country> {
        val list = ArrayList<Country>()
        for (row in countryData) list.add(Country(row[0], row[1], row[2]))
        return list
    }

    /**
     * Always the first table row, built through a full getCountries call.
     */
    fun getDefaultCountry(context: Context): Country = getCountries(context)[0]

    /** Flag art is one placeholder for every country. */
    fun getFlagDrawableResId(country: Country): Int = R.drawable.country_flag_placeholder
}
