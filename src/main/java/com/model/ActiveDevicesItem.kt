/*
 * Plain holder filled by Gson from LoginResponse.activeDevices; every field stays null when its
 * key is missing.
 */
package com.model

/** A device signed in to the user's account. */
class ActiveDevicesItem {
    var id: String? = null
    var ip: String? = null
    var model: String? = null
    var type: String? = null
    var version: String? = null
    var token: String? = null
    /** The device's key, sent back to remove the device from the account. */
    var key: String? = null
}
