/*
 * Serializes one location string into a JSON request.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocketRequestLocationUpdate(
    @SerializedName("location") var location: String
) {
    /**
     * location is non-null, so its key is always written.
     */
    val sendMessageJson: String
        get() = Gson().toJson(this)
}
