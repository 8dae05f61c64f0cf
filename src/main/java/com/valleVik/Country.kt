/*
 * Matches search text against a country's name, ISO code or dial code, ignoring case and treating
 * alef-madda as plain alef in both name and query.
 */
package com.valleVik

class Country(val iso: String, val phoneCode: String, val name: String) {
    fun normalizeAlef(`in`: String): String {
        return `in`.replace("آ", "ا", false)
    }

    fun isEligibleForQuery(query: String): Boolean {
        val lowerCaseQuery = normalizeAlef(query.lowercase())
        return (normalizeAlef(name.lowercase()).contains(lowerCaseQuery)
                || iso.lowercase().contains(lowerCaseQuery)
                || phoneCode.lowercase().contains(lowerCaseQuery))
    }
}
