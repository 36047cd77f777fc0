/*
 * Extends SocketResponseBase with one required string stored under the JSON key a.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SocketRequestAddToProfessionalUpdateRS(
    @Expose
    @SerializedName("a")
    var a: String) : SocketResponseBase()
