/*
 * Holds an upload as token and type text parts, plus a file part that defaults to null.
 */
package com.zenrevel.hncpro.data.models

import okhttp3.MultipartBody
import okhttp3.RequestBody

data class UploadMediaPRQ(
    var tokenBody: RequestBody,
    var typeBody: RequestBody,
    var fileBody: MultipartBody.Part? = null,
)
