/*
 * Bundles a profile update as seven RequestBody text parts and one MultipartBody.Part for the
 * profile file, which stays null when no file is sent.
 */
package com.zenrevel.hncpro.data.models

import okhttp3.MultipartBody
import okhttp3.RequestBody

data class UpdateProfilePRQ(
    var tokenBody: RequestBody,
    var nameBody: RequestBody,
    var job_titleBody: RequestBody,
    var companyBody: RequestBody,
    var stateBody: RequestBody,
    var countryBody: RequestBody,
    var aboutBody: RequestBody,
    var profileBody: MultipartBody.Part? = null
)
