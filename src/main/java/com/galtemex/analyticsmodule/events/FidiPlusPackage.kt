/*
 * Two constants; New_Subscription keeps its underscore in its name.
 */
package com.galtemex.analyticsmodule.events

enum class FidiPlusPackage {
    Reserve,
    New_Subscription
}
