/*
 * Gson request body carrying a single token under the "token" key.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class AutoLoginPRQ(

    @SerializedName("token")
    var token: String
)
