/*
 * Maps the name and id keys, and name lands in the company property.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class Company(
    @SerializedName("name")
    var company: String? = "",
    @SerializedName("id")
    var id: String? = "",
)
