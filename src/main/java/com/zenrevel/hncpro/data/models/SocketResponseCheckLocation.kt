/*
 * Socket reply whose boolean data flag reports whether location is on.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseCheckLocation(

    @SerializedName("data")
    var isLocationOn: Boolean

) : SocketResponseBase()
