/*
 * Three lowercase constants; each name is exactly its declared spelling.
 */
package com.galtemex.analyticsmodule.events

enum class OwnershipType {
    owned,
    unowned,
    whishlist
}
