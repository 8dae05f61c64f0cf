/*
 * Wraps reads and writes of user account values in the "fennodor" custom preferences through
 * PreferencesHelper, with a fixed key for each value. Instance members use the context given at
 * construction, while the companion takes a context on each call for the token and userInfo
 * values. The companion keeps userCredit only in memory. Login state is derived from the token
 * alone, so saveToken and clearDeviceToken are what switch userIsLogin.
 */
package com.fennodor.helpers

import android.content.Context

/**
 * Every value lives in the "fennodor" custom preferences. A null context is passed through to
 * PreferencesHelper unchanged.
 */
internal class UserInfoManager(private val context: Context?) {
    fun clearUserId() {
        // Writes -1, the same default the userId getter uses, so a cleared id reads the same as
        // one never set.
        PreferencesHelper.setIntToCustom(context,
            "fennodor",
            "user_idv2",
            -1)
    }

    fun clearUserName() {
        // Writes an empty string under the same key that the userName getter reads.
        PreferencesHelper.setStrToCustom(context,
            "fennodor",
            "usernamev2",
            "")
    }

    fun clearDeviceToken() {
        PreferencesHelper.setStrToCustom(context,
            "fennodor",
            "user_device_token_key",
            "")
    }

    /**
     * Only the token, id and name are reset; password, FennodorDeviceId and userInfo stay stored.
     * Clearing the token is what makes userIsLogin false.
     */
    fun clearData() {
        clearDeviceToken()
        clearUserId()
        clearUserName()
    }

    val password: String
        get() = PreferencesHelper.getStrFromCustom(context,
            "fennodor",
            "passwordv2")

    val fennodorDeviceId: String
        get() = PreferencesHelper.getStrFromCustom(context,
            "fennodor",
            "FennodorDeviceId")

    val userId: Int
        get() = PreferencesHelper.getIntFromCustom(context,
            "fennodor",
            "user_idv2",
            -1)

    val userName: String
        get() = PreferencesHelper.getStrFromCustom(context,
            "fennodor",
            "usernamev2")

    fun saveToken(token: String) {
        PreferencesHelper.setStrToCustom(context,
            "fennodor",
            "user_device_token_key",
            token)
    }

    fun setPassword(password: String) {
        PreferencesHelper.setStrToCustom(context,
            "fennodor",
            "passwordv2",
            password)
    }

    fun saveFennodorDeviceId(id: String) {
        PreferencesHelper.setStrToCustom(context,
            "fennodor",
            "FennodorDeviceId",
            id)
    }

    fun setUserId(userId: Int) {
        PreferencesHelper.setIntToCustom(context,
            "fennodor",
            "user_idv2",
            userId)
    }

    fun setUserName(userName: String) {
        PreferencesHelper.setStrToCustom(context,
            "fennodor",
            "usernamev2",
            userName)
    }

    companion object {
        /**
         * Held only in this process's memory and never persisted; the JvmName keeps the property
         * accessors from clashing with getUserCredit and setUserCredit on the JVM.
         */
        @get:JvmName("userCreditValue")
        @set:JvmName("userCreditValue")
        var userCredit: String = ""

        fun getUserCredit(): String = userCredit

        fun setUserCredit(credit: String) {
            userCredit = credit
        }

        fun deleteUserInfo(context: Context) {
            // Removes the userInfo entry that setUserInfo writes and getUserInfo reads.
            PreferencesHelper.deleteStrCustom(context,
                "fennodor",
                "userInfo")
        }

        fun getToken(context: Context?): String {
            return PreferencesHelper.getStrFromCustom(context,
                "fennodor",
                "user_device_token_key")
        }

        fun getUserInfo(context: Context): String {
            return PreferencesHelper.getStrFromCustom(context,
                "fennodor",
                "userInfo")
        }

        fun setUserInfo(
            context: Context,
            userInfo: String
        ) {
            PreferencesHelper.setStrToCustom(context,
                "fennodor",
                "userInfo",
                userInfo)
        }

        fun userIsLogin(ctx: Context?): Boolean {
            // Any non-empty token counts as logged in; the token's content is not checked.
            val token = getToken(ctx)
            return token.isNotEmpty()
        }

        fun userStateWasChang(
            context: Context,
            src: String
        ) {
            userIsLogin(context)
            PreferencesHelper.getStrFromCustom(context,
                "fennodor",
                "fg$src")
        }
    }
}
