/*
 * Two constants: InAppBrowser and ExternalBrowser, in that declared order.
 */
package com.galtemex.analyticsmodule.events

enum class BrowserType {
    InAppBrowser,
    ExternalBrowser
}
