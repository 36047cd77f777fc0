package com.zenrevel.hncpro.presentation.utility

/**
 * Every method ignores its message, so a call costs only building the argument string.
 */
class Logger {
    companion object {
        private var MAX_LOG_LENGTH = 4000
        private var TAG = "Zenrevel"

        // Logging is disabled in this build; the calls do nothing
        fun d(msg: String) {
        }

        fun e(msg: String) {
        }

        fun i(msg: String) {
        }

        fun w(msg: String) {
        }
    }
}
