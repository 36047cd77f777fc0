/*
 * Gson request body sending only a token under the key "token".
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class GetProfilePRQ(
    @SerializedName("token")
    var token: String
)
