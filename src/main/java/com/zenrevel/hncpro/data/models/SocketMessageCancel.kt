/*
 * Single-field model: fileName maps to the JSON key "fileName" and has no default.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketMessageCancel(
    @SerializedName("fileName")
    var fileName: String,

    )
