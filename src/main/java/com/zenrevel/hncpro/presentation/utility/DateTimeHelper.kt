/*
 * Turns a Date into a short relative phrase by comparing it with the current clock time.
 * getTimeAgo first treats any value below 10^12 as seconds and scales it to milliseconds, then
 * picks a phrase by walking thresholds that run from one minute up to two days.
 */
package com.zenrevel.hncpro.presentation.utility

import java.util.Calendar
import java.util.Date

class DateTimeHelper {

    companion object {

        private var SECOND_MILLIS = 1000
        private var MINUTE_MILLIS = 60 * SECOND_MILLIS
        private var HOUR_MILLIS = 60 * MINUTE_MILLIS
        private var DAY_MILLIS = 24 * HOUR_MILLIS

        private fun currentDate(): Date {
            return Calendar.getInstance().time
        }

        fun getTimeAgo(date: Date): String {
            var time: Long = date.time
            // A value below 10^12 is read as seconds; for example, 1700000000 becomes
            // 1700000000000 milliseconds.
            if (time < 1000000000000L) {
                // if timestamp is given in seconds, convert to millis
                time *= SECOND_MILLIS
            }
            val now: Long = currentDate().time
            if (time > now || time <= 0) {
                return "in the future"
            }
            val diff = now - time
            // The branches are tested in order, so each covers the span from the previous bound up
            // to its own. For example, a diff of 150 minutes is 9000000 ms: that is past two hours
            // and under a day, so the Long division 9000000 / 3600000 gives "2 hours ago".
            return when {
                diff < MINUTE_MILLIS -> {
                    "moments ago"
                }
                diff < 2 * MINUTE_MILLIS -> {
                    "a minute ago"
                }
                diff < HOUR_MILLIS -> {
                    "${diff / MINUTE_MILLIS} minutes ago"
                }
                diff < 2 * HOUR_MILLIS -> {
                    "an hour ago"
                }
                diff < DAY_MILLIS -> {
                    "${diff / HOUR_MILLIS} hours ago"
                }
                diff < 2 * DAY_MILLIS -> {
                    "yesterday"
                }
                else -> {
                    "${diff / DAY_MILLIS} days ago"
                }
            }
        }
    }
}
