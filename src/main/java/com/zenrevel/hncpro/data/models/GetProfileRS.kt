/*
 * Gson response that maps its "data" object onto a User, extending BaseResponse.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class GetProfileRS (
    @SerializedName("data")
    var user: User? = null
) : BaseResponse()
