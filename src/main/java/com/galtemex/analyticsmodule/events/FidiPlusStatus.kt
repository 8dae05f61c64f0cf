/*
 * Three states; InActive's name keeps its exact capitalisation and spelling.
 */
package com.galtemex.analyticsmodule.events

enum class FidiPlusStatus{
    Active,
    Expired,
    InActive
}
