/*
 * Response to a media upload, with the uploaded item read from the "data" key.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class UploadMediaRS(
    @SerializedName("data")
    var uploadMedia: UploadMedia
) : BaseResponse()
