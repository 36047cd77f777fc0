/*
 * Response wrapper whose data object becomes user, which stays null when that key is absent.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class VerifyOtpRS(
    @SerializedName("data")
    var user: User? = null
) : BaseResponse()
