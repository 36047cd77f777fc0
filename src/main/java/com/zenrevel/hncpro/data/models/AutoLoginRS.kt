/*
 * Response body that maps the "data" object to user, alongside BaseResponse status fields.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class AutoLoginRS(

    @SerializedName("data")
    var user: User? =null

) : BaseResponse()
