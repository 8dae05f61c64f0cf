/*
 * Four constants; Fidiplus here is unrelated to FidiPlusContentType's constant.
 */
package com.galtemex.analyticsmodule.events

enum class DownloadType {
    Sample,
    Stream,
    Original,
    Fidiplus
}
