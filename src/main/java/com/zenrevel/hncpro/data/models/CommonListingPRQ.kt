/*
 * Gson model whose single required, non-null field is serialized under "token".
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class CommonListingPRQ(

    @SerializedName("token")
    var token: String
    

)
