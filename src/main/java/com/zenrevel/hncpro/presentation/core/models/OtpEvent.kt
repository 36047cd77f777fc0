/*
 * Holds one required, non-null OTP string as an immutable value.
 */
package com.zenrevel.hncpro.presentation.core.models

data class OtpEvent(
    val otp: String
)
