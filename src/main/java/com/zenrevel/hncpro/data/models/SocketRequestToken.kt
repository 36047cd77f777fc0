/*
 * Single-field payload that Gson maps to a JSON object with a "token" key.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketRequestToken(
    @SerializedName("token")
    val token: String
)
