/*
 * Five constants; each name keeps its exact declared spelling and case.
 */
package com.galtemex.analyticsmodule.events

enum class ItemCategory {
    Book,
    Audiobook,
    Podcast,
    Educationl,
    Magazine
}
