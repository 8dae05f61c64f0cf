/*
 * Observers branch on status, and the two factories fix the status for you, so results are built
 * through them rather than the constructor.
 */
package com.fennodor.interfaces

/** A view-model result handed to observers: its status, the data and an optional message. */
data class VMResource<out T>(val status: VMStatus, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?, message: String? = null): VMResource<T> =
            VMResource(VMStatus.SUCCESS, data, message)

        /**
         * Here message comes first, unlike in success, so error("text") sets the message and
         * leaves data null.
         */
        fun <T> error(message: String? = null, data: T? = null): VMResource<T> =
            VMResource(VMStatus.ERROR, data, message)
    }
}
