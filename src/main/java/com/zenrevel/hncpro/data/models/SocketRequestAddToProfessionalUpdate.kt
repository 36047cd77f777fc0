/*
 * Pairs a user id with an action string and renders them as JSON.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocketRequestAddToProfessionalUpdate(
    @SerializedName("user_id")
    var userId: String,
    @SerializedName("action")
    var action: String
) {

    /**
     * Rebuilt with a new Gson on each read.
     */
    val sendMessageJson: String
        get() = Gson().toJson(this)
}
