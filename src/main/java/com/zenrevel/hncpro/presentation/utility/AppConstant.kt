/*
 * Gathers shared settings in one companion object: two base address strings, keys for stored
 * values and intent extras, request codes, media and chat type tags, date patterns, size limits
 * and accepted MIME lists. The only logic is getMimeTypeFromMediaType, which turns one of the
 * media type tags into a MIME pattern. Because of that, the tag strings and the MIME constants
 * must be changed together.
 */
package com.zenrevel.hncpro.presentation.utility

class AppConstant {

    companion object {

        /**
         * Unlike most entries these are plain val rather than const val, so Kotlin reads them
         * through the companion's getter at run time instead of inlining them at each call site.
         */
        val BASE_URL_PRODUCTION = "https://203.0.113.10:4400/"
        val BASE_URL_STAGING = "https://203.0.113.10:4401/"


        const val DeviceType = "android"

        /**
         * The L suffix makes this a Long constant rather than an Int.
         */
        const val Timeout = 2000L


        /**
         * Flags are stored as the integers 0 and 1; ZERO has the same value as FALSE, so the two
         * cannot be told apart once a value is saved.
         */
        const val FALSE = 0
        const val TRUE = 1
        const val ZERO = 0
        const val INVALID = -1

        const val YES = "Yes"
        const val NO = "No"
        const val ADD = "add"
        const val REMOVE = "remove"


        /**
         * Saved values are found again only by the exact same key string, so renaming any of these
         * keys leaves data saved under the old key unreachable.
         */
        const val KEY_PREF_NOTIFICATION_TOKEN = "pref_key_notification_token"
        const val KEY_PREF_TOKEN = "pref_key_token"
        const val KEY_PREF_USER = "pref_key_user"
        const val KEY_PREF_PUBLIC_KEY = "pref_public_key"
        const val KEY_PREF_PRIVATE_KEY = "pref_private_key"
        const val KEY_PREF_OPEN_COUNT = "pref_key_open_count"
        const val KEY_PREF_HELP_POPUPS = "KEY_PREF_HELP_POPUPS"
        const val KEY_PREF_HELP_POPUP_FIRST_MESSAGE_IDS = "KEY_PREF_HELP_POPUP_FIRST_MESSAGE_IDS"
        const val KEY_PREF_HELP_POPUP_WAITING = "KEY_PREF_HELP_POPUP_WAITING"


        /**
         * The sender and the receiver of a value must use the same constant. Some extra keys use a
         * pref_key_ prefix (media type, URIs, video URL), so the prefix alone does not show which
         * group a key belongs to.
         */
        const val EXTRA_TITLE = "extra_title"
        const val KEY_EXTRA_CAPTION = "extra_key_caption"
        const val KEY_EXTRA_CHAT = "extra_key_chat"
        const val KEY_EXTRA_CHAT_ID = "extra_key_chat_id"
        const val KEY_EXTRA_DRAFT_TEXT = "KEY_EXTRA_DRAFT_TEXT"
        const val KEY_EXTRA_FILE_PATH = "extra_key_file_path"
        const val KEY_EXTRA_GROUP = "extra_key_group"
        const val KEY_EXTRA_IMAGE_URL = "KEY_EXTRA_IMAGE_URL"
        const val KEY_EXTRA_IS_BY_FORCE = "extra_key_by_force"
        const val KEY_EXTRA_MEDIA_TYPE = "pref_key_media_type"
        const val KEY_EXTRA_MESSAGE = "extra_key_message"
        const val KEY_EXTRA_PURPOSE = "KEY_EXTRA_PURPOSE"
        const val KEY_EXTRA_TITLE_TEXT = "extra_key_title_text"
        const val KEY_EXTRA_TYPE = "extra_key_type"
        const val KEY_EXTRA_UPLOAD_DATA = "extra_key_upload_data"
        const val KEY_EXTRA_URIS = "pref_key_uris"
        const val KEY_EXTRA_VIDEO_URL = "pref_key_video_url"


        /**
         * Each request code is a distinct integer (100, then 310 to 317), so a result handler can
         * tell which request a returned result answers. A new code must not reuse any of these
         * values.
         */
        const val INTENT_RESULT = 100
        const val REQUEST_CONTACT_SYNC = 310
        const val REQUEST_CAMERA_CAPTURE = 311
        const val REQUEST_GALLERY_PICK = 312
        const val REQUEST_ADD_CAPTION = 313
        const val REQUEST_RECORD_AUDIO = 314
        const val REQUEST_PICK_DOCUMENT = 315
        const val REQUEST_CAMERA2_CAPTURE = 316
        const val REQUEST_EDIT_MESSAGE = 317


        /**
         * These tags are the inputs that getMimeTypeFromMediaType switches on. TEXT, LIVE_LOCATION
         * and ALBUM have no branch there, so each of them yields an empty string.
         */
        const val MEDIA_TYPE_TEXT = "text"
        const val MEDIA_TYPE_IMAGE = "image"
        const val MEDIA_TYPE_AUDIO = "audio"
        const val MEDIA_TYPE_VIDEO = "video"
        const val MEDIA_TYPE_DOCUMENT = "document"
        const val MEDIA_TYPE_LOCATION = "location"
        const val MEDIA_TYPE_LIVE_LOCATION = "live_location"
        const val MEDIA_TYPE_ALBUM = "album"
        const val TAG_ID = "id"
        const val TYPE_NORMAL = "one_to_one"
        const val TYPE_GROUP = "group"
        const val STATE_NOT_STARTED_YET = "uninitiated"
        const val STATE_INVITED = "invited"
        const val STATE_MYTURN = "myturn"
        const val STATE_THEIR_TURN = "theirturn"
        const val STATE_NOT_ON_MYPLE = "notonmyple"
        const val STATE_POSTPONED = "postponed"
        const val STATE_MUTED = "muted"
        const val MESSAGE_TYPE_STATUS = "status"


        /**
         * In these patterns, hh with a gives a 12-hour clock with an AM/PM marker, and MM is the
         * month while mm is the minute, so changing the case of either letter changes what is
         * printed.
         */
        const val DATE_FORMAT = "hh:mm a EEE dd/MM/yyyy"
        const val DATE_FORMAT_MMDD = "MM-dd-yyyy hh:mm a"
        const val TIME_FORMAT = "hh:mm a"


        const val KEY_PREF_NOTIFICATION_INDIVIDUAL = "pref_key_notification_individual"
        const val KEY_PREF_NOTIFICATION_GROUPS = "pref_key_notification_groups"
        const val KEY_PREF_NOTIFICATION_SOUND_INDIVIDUAL = "pref_key_notification_sound_individual"
        const val KEY_PREF_NOTIFICATION_SOUND_GROUPS = "pref_key_notification_sound_groups"
        const val KEY_PREF_NOTIFICATION_VIBRATE_INDIVIDUAL = "pref_key_notification_vibrate_individual"
        const val KEY_PREF_NOTIFICATION_VIBRATE_GROUPS = "pref_key_notification_vibrate_groups"
        const val KEY_PREF_NOTIFICATION_TONE_INDIVIDUAL = "pref_key_tone_individual"
        const val KEY_PREF_NOTIFICATION_TONE_GROUP = "pref_key_tone_group"


        /**
         * Tone choices are numbered 1 to 5; a stored tone number outside that range matches none
         * of these constants.
         */
        const val NOTIFICATION_TONE_1 = 1
        const val NOTIFICATION_TONE_2 = 2
        const val NOTIFICATION_TONE_3 = 3
        const val NOTIFICATION_TONE_4 = 4
        const val NOTIFICATION_TONE_5 = 5

        const val MAXIMUM_NOTIFICATION_MESSAGES_SIZE = 10


        const val MINIMUM_INVITE_PEOPLE_COUNT = 1
        const val MAXIMUM_INVITE_PEOPLE_COUNT = 20

        const val MAXIMUM_ALBUM_SIZE = 5

        // File size limits in MB
        const val FILE_SIZE_MAX_MB = 15
        /**
         * These limits are in whole megabytes, as the comment above says. Video files get the same
         * 15 MB ceiling as FILE_SIZE_MAX_MB, while other files are held to 5 MB.
         */
        const val FileSizeVideo = 15
        const val FileSizeOther = 5


        const val MIME_IMAGE = "image/*"
        const val MIME_VIDEO = "video/*"
        const val MIME_AUDIO = "audio/*"
        const val MIME_PDF = "application/pdf"

        fun getMimeTypeFromMediaType(mMediaType: String): String {
            return when (mMediaType) {
                MEDIA_TYPE_IMAGE -> MIME_IMAGE
                MEDIA_TYPE_VIDEO -> MIME_VIDEO
                MEDIA_TYPE_AUDIO -> MIME_AUDIO
                MEDIA_TYPE_DOCUMENT -> MIME_PDF
                MEDIA_TYPE_LOCATION -> {
                    ""
                }
                else -> {
                    ""
                }
            }
        }


        /**
         * Unlike the wildcard patterns above, these arrays list exact MIME types. As Array values,
         * their elements can still be replaced at run time even though each reference is fixed.
         */
        val MIME_IMAGE_ARR = arrayOf(
            "image/jpg",
            "image/png",
            "image/jpeg"
        )

        val MIME_VIDEO_ARR = arrayOf(
            "video/avi",
            "video/mp4"
        )
        val MIME_AUDIO_ARR = arrayOf(
            "audio/mp3",
            "audio/m4a"
        )
        /**
         * This list has three entries, while MIME_PDF and the document branch above name only
         * application/pdf, so the two lookups disagree on the doc and docx types.
         */
        val MIME_PDF_ARR = arrayOf(
            "application/pdf",
            "application/doc",
            "application/docx"
        )

        const val PLATFORM = "Android"

        const val PRODUCTION = "production"
        const val STAGING = "staging"


        /**
         * The stored values differ from the constant names; for example, ScreenTOC holds "terms".
         */
        const val ScreenAboutUs = "about"
        const val ScreenPrivacy = "privacy_policy"
        const val ScreenTOC = "terms"


        const val GROUP_ROLE_CREATOR = "creator"
        const val GROUP_ROLE_ADMIN = "admin"
        const val GROUP_ROLE_NORMAL = "normal"
    }

}
