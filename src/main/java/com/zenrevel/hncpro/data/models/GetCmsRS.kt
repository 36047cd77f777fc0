/*
 * Gson response that maps its "data" object onto cmsModel, extending BaseResponse.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class GetCmsRS (
    @SerializedName("data")
    var cmsModel: CmsModel? = null
) : BaseResponse()
