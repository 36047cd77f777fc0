/*
 * Holds a token, the page as a string, and a nullable search term serialized under "keyword".
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class ContactListPRQ(

    @SerializedName("token")
    var token: String,
    @SerializedName("page")
    var page: String,
    @SerializedName("keyword")
    var searchKeyword: String?
)
