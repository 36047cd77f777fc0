/*
 * Request body for resending an OTP; its token is non-null and is serialized under the key
 * "token".
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class ResendOtpPRQ(
    @SerializedName("token")
    var token: String
)
