/*
 * Names the values a ComponentModel's resourceType string may hold.
 */
package com.melsaVik.models

/** What the items of a component stand for; the server sends the constant name. */
enum class ResourceType {
    BOOK,
    CHANNEL
}
