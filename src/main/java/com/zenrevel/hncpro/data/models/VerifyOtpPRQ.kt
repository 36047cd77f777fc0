/*
 * Request body that Gson writes out as a token string and an otp string.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class VerifyOtpPRQ(
    @SerializedName("token")
    var token: String,
    @SerializedName("otp")
    var otp: String
)
