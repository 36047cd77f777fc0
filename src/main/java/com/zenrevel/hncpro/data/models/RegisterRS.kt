/*
 * Gson model for the register reply: the fields from BaseResponse plus the "data" object, read
 * into register.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class RegisterRS(
    @SerializedName("data")
    var register: RegisterToken? = null,
) : BaseResponse()
