/*
 * Holds the otp string that ResendOtpRS reads from the "data" object of its reply.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class ResendOtp(
    @SerializedName("otp")
    var otp: String? = "",
)
