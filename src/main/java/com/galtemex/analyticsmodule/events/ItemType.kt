/*
 * Seven constants with mixed case; MICROBOOK alone is all uppercase.
 */
package com.galtemex.analyticsmodule.events

enum class ItemType {
    MICROBOOK,
    Comic,
    Channel,
    Book,
    Audiobook,
    Podcast,
    Newspaper
}
