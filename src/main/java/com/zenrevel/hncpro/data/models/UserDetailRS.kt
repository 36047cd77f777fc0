/*
 * Response wrapper: Gson maps the data object to userDetail, alongside whatever BaseResponse
 * declares.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class UserDetailRS(
    @SerializedName("data")
    var userDetail: UserDetail? = null
) : BaseResponse()
