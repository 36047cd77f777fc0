/*
 * Token and otp read from the register reply's "data" object; both start empty and can be null.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class RegisterToken(
    @SerializedName("token")
    var token: String? = "",
    @SerializedName("otp")
    var otp: String? = ""
)
