package com.zenrevel.hncpro.presentation.core.models

import com.zenrevel.hncpro.data.models.UploadMediaResponse

/**
 * Model class for storing the information related to the DownloadMedia event.
 * @property uploadMediaResponse Details of the success response
 */
data class DownloadMediaEvent(
        val uploadMediaResponse: UploadMediaResponse
)
