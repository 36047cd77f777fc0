/*
 * Resend-OTP reply: the fields from BaseResponse plus the "data" object mapped to resendOtp, which
 * stays null when missing.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class ResendOtpRS(
    @SerializedName("data")
    var resendOtp: ResendOtp? = null
) : BaseResponse()
