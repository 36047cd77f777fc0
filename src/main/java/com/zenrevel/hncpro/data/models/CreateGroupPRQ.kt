/*
 * Bundles the multipart request parts for creating a group.
 */
package com.zenrevel.hncpro.data.models

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * fileBody is null when no file is attached.
 */
data class CreateGroupPRQ(
    var tokenBody: RequestBody,
    var nameBody: RequestBody,
    var fileBody: MultipartBody.Part? = null
)
