/*
 * Response to a profile update, with the user read by Gson from the "data" key.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class UpdateProfileRS(
    @SerializedName("data")
    var user: User? = null
) : BaseResponse()
