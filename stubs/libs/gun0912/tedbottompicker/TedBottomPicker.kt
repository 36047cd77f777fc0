// Stand-in for TedBottomPicker (gun0912.tedbottompicker), not served at the 1.x API the app calls.
// A headless support Fragment that opens the system image picker (ACTION_GET_CONTENT, image/*)
// and hands the chosen image to the listener as a file Uri, then removes itself. It draws no bottom sheet, so the
// sheet's look options are accepted and not used.
package gun0912.tedbottompicker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.widget.ImageView
import java.io.File

class TedBottomPicker : Fragment() {

    fun interface OnImageSelectedListener {
        fun onImageSelected(uri: Uri)
    }

    interface ImageProvider {
        fun onProvideImage(imageView: ImageView, imageUri: Uri)
    }

    private var listener: OnImageSelectedListener? = null
    private var started = false

    fun show(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        started = savedInstanceState?.getBoolean(KEY_STARTED) ?: false
        if (started) return
        if (listener == null) return dismiss()
        started = true
        try {
            startActivityForResult(
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE),
                REQUEST_CODE
            )
        } catch (e: ActivityNotFoundException) {
            dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_STARTED, started)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE) return
        val uri = data?.data
        if (resultCode == Activity.RESULT_OK && uri != null) listener?.onImageSelected(toFileUri(uri))
        dismiss()
    }

    /** Like the library, hands out a file Uri: a picked content Uri is copied to the cache first. */
    private fun toFileUri(uri: Uri): Uri {
        if (uri.scheme == "file") return uri
        val resolver = requireContext().contentResolver
        val file = File(requireContext().cacheDir, "picked_" + System.currentTimeMillis() + ".jpg")
        resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        return Uri.fromFile(file)
    }

    private fun dismiss() {
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    class Builder(context: Context) {
        private var listener: OnImageSelectedListener? = null

        fun setOnImageSelectedListener(listener: OnImageSelectedListener) = apply { this.listener = listener }

        // The look of the bottom sheet, which this stand-in does not draw.
        fun setPeekHeight(height: Int) = this
        fun showTitle(show: Boolean) = this
        fun setPreviewMaxCount(count: Int) = this
        fun setTitle(titleRes: Int) = this
        fun setCompleteButtonText(textRes: Int) = this
        fun setEmptySelectionText(textRes: Int) = this
        fun showCameraTile(show: Boolean) = this
        fun showGalleryTile(show: Boolean) = this
        fun setImageProvider(provider: ImageProvider) = this

        fun create(): TedBottomPicker = TedBottomPicker().also { it.listener = listener }
    }

    companion object {
        private const val TAG = "gun0912.tedbottompicker"
        private const val KEY_STARTED = "started"
        private const val REQUEST_CODE = 0x7b
    }
}
