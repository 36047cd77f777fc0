/*
 * Holds one media upload response as an immutable value with generated equals and copy.
 */
package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.UploadMediaResponse

data class MediaUploadEvent(
    val uploadMediaResponse: UploadMediaResponse
)
