/*
 * Wraps a nullable CommonListing read from the "data" key, null when absent.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class CommonListingRS(

    @SerializedName("data")
    var commonListing: CommonListing? = null

) : BaseResponse()
