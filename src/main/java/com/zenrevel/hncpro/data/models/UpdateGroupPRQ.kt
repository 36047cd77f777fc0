/*
 * Bundles OkHttp multipart pieces for a group update: id, token and name bodies are required, and
 * the file part may be null.
 */
package com.zenrevel.hncpro.data.models

import okhttp3.MultipartBody
import okhttp3.RequestBody

data class UpdateGroupPRQ(
    var idBody : RequestBody,
    var tokenBody : RequestBody,
    var nameBody : RequestBody,
    var fileBody:MultipartBody.Part? = null
)
