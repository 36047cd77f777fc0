/*
 * Maps the JSON "results" array to the chats list, on top of the fields inherited from
 * BaseResponse.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SearchResultRS (
    @SerializedName("results" )
    var chats: List<SearchResult>? = arrayListOf()
): BaseResponse()
