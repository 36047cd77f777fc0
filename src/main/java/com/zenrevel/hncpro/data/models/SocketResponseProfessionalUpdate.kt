/*
 * Gson model that pairs a user_id string with an action string, both declared non-null.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseProfessionalUpdate(
    @SerializedName("user_id") var userId:String,
    @SerializedName("action") var action:String
)
