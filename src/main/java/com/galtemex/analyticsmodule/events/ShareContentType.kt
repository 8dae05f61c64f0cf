/*
 * Two lowercase constants, link and content, with no attached data.
 */
package com.galtemex.analyticsmodule.events

enum class ShareContentType {
    link,
    content
}
