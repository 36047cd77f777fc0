package com.zenrevel.hncpro.presentation.utility

import android.widget.Toast
import com.zenrevel.hncpro.MyApplication
import java.io.File

class Helper {
    companion object {

        fun toast(message: String): Toast {
            val toast = Toast.makeText(MyApplication.appInstance, message, Toast.LENGTH_SHORT)
            toast.show()
            return toast
        }

        /**
         * The folder that keeps the downloaded files of one media type.
         */
        fun getDirectoryPath(mediaType: String): String {
            val app = MyApplication.appInstance!!
            val dir = File(app.getExternalFilesDir(null) ?: app.filesDir, mediaType)
            dir.mkdirs()
            return dir.absolutePath
        }

        /**
         * The file extension of [path] with its dot, such as ".jpg", or "" when it has no dot.
         */
        fun getExtension(path: String): String {
            val position = path.lastIndexOf(".")
            return if (position < 0) "" else path.substring(position)
        }

        fun isValidFile(path: String): Boolean {
            val file = File(path)
            return file.isFile && file.length() > 0
        }

        fun getDeviceWidthInPercentage(percentage: Int): Int {
            return MyApplication.appInstance!!.resources.displayMetrics.widthPixels * percentage / 100
        }
    }
}
