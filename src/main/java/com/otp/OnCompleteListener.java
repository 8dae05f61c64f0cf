/*
 * Single-method callback that OtpEditText calls with the full code string.
 */
package com.otp;

/** Told by OtpEditText when every digit of the code has been entered. */
public interface OnCompleteListener {
    void onComplete(String value);
}
