package com.zenrevel.hncpro

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as a device would (README: start command): the application, then the
 * manifest's launcher activity, then each activity the app starts, printing which one shows,
 * and writes a PNG of the last screen to target/screen.png. Runs for hncpro.run.seconds (8)
 * after the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var shown: Activity? = null
        val seconds = (System.getProperty("hncpro.run.seconds") ?: "8").toLong()
        var end = Long.MAX_VALUE
        while (System.currentTimeMillis() < end) {
            if (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                shown = Robolectric.buildActivity(type, intent).setup().get()
                println("SHOWING " + type.simpleName)
                if (end == Long.MAX_VALUE) end = System.currentTimeMillis() + 1000L * seconds
            }
            shadowOf(Looper.getMainLooper()).idle()
            intent = shadowOf(app).nextStartedActivity
            Thread.sleep(50)
        }
        val decor = shown!!.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/screen.png").absoluteFile
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT " + out)
    }
}
