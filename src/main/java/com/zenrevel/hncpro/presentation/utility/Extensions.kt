/*
 * Extension functions for the presentation layer that cover view visibility, Glide image loading,
 * dialogs and toasts, email checks, activity launching, time formatting, sizing, an image picker,
 * HTML text, sounds and hiding the keyboard. Each image loader goes through GlideApp with the
 * receiver's context and differs only in its placeholder, cropping and caching options. showDialog
 * shares the static BaseActivity.dialogShowing flag, so only one of its dialogs is open at a time
 * until a button clears the flag. Both time formatters use the default locale and then upper-case
 * a lowercase am or pm marker.
 */
package com.zenrevel.hncpro.presentation.utility

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.Html
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.GlideApp

import gun0912.tedbottompicker.TedBottomPicker

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * A null placeholder falls back to the default drawable, so callers can pass null and still get a
 * placeholder.
 */
fun AppCompatImageView.loadImage(image: Any, placeholder: Int? = R.drawable.ic_placeholder) {
    GlideApp.with(context)
        .load(image)
        .placeholder(placeholder ?: R.drawable.ic_placeholder)
        .into(this)
}

/**
 * Skips both the disk and the memory cache, so each call loads the source again instead of reusing
 * a cached copy.
 */
fun AppCompatImageView.loadImageClearMemory(image: Any, placeholder: Int? = R.drawable.ic_placeholder) {
    GlideApp.with(context)
        .load(image)
        .placeholder(placeholder ?: R.drawable.ic_placeholder)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .into(this)
}

fun AppCompatImageView.loadImageCenterCrop(image: Any) {
    GlideApp.with(context)
        .load(image)
        .centerCrop()
        .placeholder(R.drawable.ic_placeholder)
        .into(this)
}

/**
 * Like loadImageCenterCrop, but no placeholder is set.
 */
fun AppCompatImageView.loadImageCenterSplash(image: Any) {
    GlideApp.with(context)
        .load(image)
        .centerCrop()
        .into(this)
}

/**
 * Circle-crops the image, and the placeholder defaults to the round launcher icon.
 */
fun AppCompatImageView.loadImageRound(image: Any, placeholder: Int? = R.mipmap.ic_launcher_round) {
    GlideApp.with(context)
        .load(image)
        .placeholder(placeholder ?: R.mipmap.ic_launcher_round)
        .circleCrop()
        .into(this)
}

/**
 * The title defaults to the app name and the positive button to OK. The negative button is added
 * only when negativeText is neither null nor empty, so the default empty string gives a one-button
 * dialog.
 */
fun Context.showDialog(
    title: String? = getString(R.string.app_name),
    message: String,
    positiveText: String? = "OK",
    positiveClickListener: DialogInterface.OnClickListener? = null,
    icon: Int? = null,
    negativeText: String? = "",
    negativeListener: DialogInterface.OnClickListener? = null
) {
    // Another dialog from this function is still open, so this call is dropped and its message is
    // not queued.
    if (BaseActivity.dialogShowing)
        return
    val builder = AlertDialog.Builder(this)
    builder.setTitle(title)
    builder.setMessage(message)
    // The dialog is not cancelable, so it closes only through a button, and the button handlers
    // are the only place dialogShowing is reset.
    builder.setCancelable(false)
    builder.setPositiveButton(positiveText) { dialog, which ->
        BaseActivity.dialogShowing = false
        positiveClickListener?.onClick(dialog, which)
    }
    icon?.let {
        builder.setIcon(it)
    }
    negativeText?.let {
        if (it.isNotEmpty()) {
            builder.setNegativeButton(it) { dialog, which ->
                BaseActivity.dialogShowing = false
                negativeListener?.onClick(dialog, which)
            }
        }
    }
    builder.create().show()
    // The flag is set only after show returns, so if show throws, the flag stays false and later
    // dialogs are not blocked.
    BaseActivity.dialogShowing = true
}

fun Activity.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Activity.showNetworkDialog() {
    // The dialog is skipped when the activity is finishing or destroyed, because its window can no
    // longer host one.
    if (isActivityAlive()) {
        AlertDialog.Builder(this, R.style.AlertDialogStyle).let { builder ->
            builder.setTitle(R.string.app_name)
                .setMessage(R.string.error_network)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(R.string.settings) { dialog, id ->
                    Intent(Settings.ACTION_SETTINGS).let {
                        // NEW_TASK puts Settings in its own task. Unlike Cancel, this button
                        // leaves the activity running.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(it)
                    }
                }.setNegativeButton(android.R.string.cancel) { dialog, id ->
                    finish()
                }.show()
        }
    }
}

fun String.isValidEmail() =
    if (TextUtils.isEmpty(this)) {
        // An empty string is rejected before the pattern is tried.
        false
    } else {
        Patterns.EMAIL_ADDRESS.matcher(this).matches()
    }

fun Activity.isActivityAlive(): Boolean {
    return !isFinishing && !isDestroyed
}

// A null request code starts the activity without expecting a result
fun Activity.startActivityCustom(intent: Intent, requestCode: Int? = 1) {
    // With the default request code of 1, callers get onActivityResult unless they pass null.
    if (requestCode != null) {
        startActivityForResult(intent, requestCode)
    } else {
        startActivity(intent)
    }
}

fun Long.getFormattedChatDateTime(): String {
    val calendar = Calendar.getInstance(Locale.getDefault())
    calendar.timeInMillis = this
    // hh is the 12-hour clock, so 13:30 gives 01:30 plus the marker. The replace calls turn a
    // lowercase am or pm into AM or PM and leave any other marker unchanged.
    var output =
        SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.getDefault()).format(calendar.time)
    output = output.replace("am", "AM")
    output = output.replace("pm", "PM")
    return output
}

fun Long.getFormattedChatTime(): String {
    val calendar = Calendar.getInstance(Locale.getDefault())
    calendar.timeInMillis = this
    // Same as getFormattedChatDateTime without the date part, so 21:05 becomes 09:05 PM.
    var output = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(calendar.time)
    output = output.replace("am", "AM")
    output = output.replace("pm", "PM")
    return output
}

fun Context.getDeviceWidthInPercentage(percentage: Int): Int {
    // Dividing by 100f keeps the ratio fractional. For example, a 1080-pixel width with 50 gives
    // 1080 * 0.5 = 540, and toInt truncates any remainder.
    return (resources.displayMetrics.widthPixels * (percentage / 100f)).toInt()
}

fun AppCompatActivity.showImagePicker(
    imageSelectedListener: TedBottomPicker.OnImageSelectedListener
) {
    // An AppCompatActivity is required because the sheet is shown on its support fragment manager.
    // The sheet has a camera tile but no gallery tile, and the chosen image goes to the listener.
    TedBottomPicker.Builder(this)
        .setOnImageSelectedListener(imageSelectedListener)
        .setPeekHeight(600)
        .showTitle(true)
        .setPreviewMaxCount(10000)
        .setTitle(R.string.select_from_gallery)
        .setCompleteButtonText(R.string.done)
        .setEmptySelectionText(R.string.select_images)
        .showCameraTile(true)
        .showGalleryTile(false)
        .setImageProvider(object : TedBottomPicker.ImageProvider {
            // Thumbnails in the picker are circle-cropped through Glide, with the round launcher
            // icon as a placeholder.
            override fun onProvideImage(imageView: ImageView, imageUri: Uri) {
                GlideApp.with(this@showImagePicker)
                    .load(imageUri)
                    .placeholder(R.mipmap.ic_launcher_round)
                    .circleCrop()
                    .into(imageView)
            }
        })
        .create()
        .show(supportFragmentManager)
}

fun AppCompatTextView.showHtmlText(bodyData: String) {
    // API 24 and later take the mode flag, while older versions only have the single-argument
    // form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        text = Html.fromHtml(bodyData, Html.FROM_HTML_MODE_LEGACY)
    } else {
        text = Html.fromHtml(bodyData)
    }
}

fun Context.ting(ringtoneRes: Int) {
    try {
        // -1 plays the default notification sound; any other value is played as a resource through
        // MediaPlayer, which is released when the sound ends. Failures, including a null player
        // from MediaPlayer.create, are only printed.
        if (-1 == ringtoneRes)
            (RingtoneManager.getRingtone(
                this,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            )).play()
        else
            MediaPlayer.create(this, ringtoneRes).apply { setOnCompletionListener { it.release() } }.start()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Activity.hideKeyboard() {
    // Nothing happens when no view has focus, since the window token comes from that view.
    currentFocus?.let { view ->
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let { imm ->
            imm.hideSoftInputFromWindow(view.windowToken, 0);
        }
    }
}
