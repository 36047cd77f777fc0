package com.zenrevel.hncpro.presentation.utility

object Const {

    /**
     * What a tap on a chat cell asks for: IMAGE_TAPPED comes from an image still uploading.
     */
    enum class EventListener {
        IMAGE_TAPPED,
        IMAGE_OPEN,
        VIDEO_PLAY,
        DOCUMENT_OPEN,
        LOCATION_OPEN,
        LOCATION_STOP_SHARING
    }
}
