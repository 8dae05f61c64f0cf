/*
 * Single-method listener: the snackbar calls onDismiss on whoever implements it.
 */
package com.fennodor.interfaces

/** Called when the snackbar's retry button closes it. */
interface SuperSnackbarInterface {
    fun onDismiss()
}
