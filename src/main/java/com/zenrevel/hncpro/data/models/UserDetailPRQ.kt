/*
 * Request body that Gson writes out with token and user_id keys.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class UserDetailPRQ(
    @SerializedName("token")
    var token: String,
    @SerializedName("user_id")
    var userId: String
)
