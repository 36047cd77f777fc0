/*
 * Callbacks for the six attachment dialog choices, one per option row.
 */
package com.zenrevel.hncpro.presentation.core.listener

/**
 * Listener for attachment view click
 */

interface OnAttachmentOptionSelectedListener {
    fun onCameraClick()
    fun onImageClick()
    fun onVideoClick()
    fun onAudioClick()
    fun onDocumentClick()
    fun onLocationClick()
}
