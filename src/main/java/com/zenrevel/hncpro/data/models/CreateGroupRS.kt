/*
 * Wraps a created group under the JSON key data.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

/**
 * createGroup stays null when data is absent.
 */
data class CreateGroupRS(
    @SerializedName("data") var createGroup: CreateGroup? = null

) : BaseResponse()
