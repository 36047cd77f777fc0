/*
 * Holds fixed path-like strings as compile-time constants inside a companion object, so callers
 * read them as ApiConstants.NAME without creating an instance.
 */
package com.zenrevel.hncpro.presentation.utility

class ApiConstants {

    companion object {
        const val APISend_otp = "send_otp"
        const val APIVerify_otp = "verify_otp"
        const val APIAuto_login = "auto_login"
        const val APIAuthenticate = "authenticate"
        const val APIUpdate_profile = "update_profile"
        const val APIGet_profile = "get_profile"
        const val APIMediaUpload = "media-upload"
        const val APIGetAllUsers = "all_users"
        const val ApiSearchProfessional = "search-professional"
        const val ApiUserDetail = "user-detail"
        const val ApiSearchNormal = "search-normal"
        const val APICms = "cms"
        const val ApiLogut = "logout"
        const val APIList = "list"
        const val APIToNotify = "to_notify"

        /**
         * These two values contain a slash, so each forms a two-segment path rather than a single
         * name.
         */
        const val APICreateGroup = "group/create"
        const val APIUpdateGroup = "group/update"
    }

}
