// Stand-in for ExoPlayer 2.9's Util (com.google.android.exoplayer2.util), not served at 2.9: the
// two helpers the app calls.
package com.google.android.exoplayer2.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.android.exoplayer2.C
import java.util.Formatter

object Util {
    /** "<applicationName>/<app version> (Linux;Android <release>) ExoPlayerLib/2.9 stand-in". */
    @JvmStatic
    fun getUserAgent(context: Context, applicationName: String): String {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "?"
        } catch (e: PackageManager.NameNotFoundException) {
            "?"
        }
        return "$applicationName/$version (Linux;Android ${Build.VERSION.RELEASE}) ExoPlayerLib/2.9 stand-in"
    }

    /** Rounds to whole seconds: "mm:ss", or "h:mm:ss" from one hour; C.TIME_UNSET counts as 0. */
    @JvmStatic
    fun getStringForTime(builder: StringBuilder, formatter: Formatter, timeMs: Long): String {
        val ms = if (timeMs == C.TIME_UNSET) 0 else timeMs
        val sign = if (ms < 0) "-" else ""
        val total = (Math.abs(ms) + 500) / 1000
        val h = total / 3600
        val m = total / 60 % 60
        val s = total % 60
        val text = if (h > 0) String.format(formatter.locale(), "%s%d:%02d:%02d", sign, h, m, s)
        else String.format(formatter.locale(), "%s%02d:%02d", sign, m, s)
        builder.setLength(0)
        builder.append(text)
        return text
    }
}
