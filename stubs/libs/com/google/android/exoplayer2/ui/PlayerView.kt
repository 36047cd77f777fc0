// Stand-in for ExoPlayer 2.9's PlayerView (com.google.android.exoplayer2.ui), not served at 2.9.
// A FrameLayout (from XML) that holds the player; it draws no video. Its child views, from the
// app's layout, act as the playback controls: hideController/showController hide and show them,
// a tap toggles them, and shown controls hide again after the controller timeout.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.Player

class PlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var player: Player? = null

    private var controllerShowTimeoutMs = 5000
    private val hideTask = Runnable { hideController() }

    var isControllerVisible = true
        private set

    fun setControllerShowTimeoutMs(timeoutMs: Int) {
        controllerShowTimeoutMs = timeoutMs
    }

    fun showController() {
        setControls(true)
        if (controllerShowTimeoutMs > 0) postDelayed(hideTask, controllerShowTimeoutMs.toLong())
    }

    fun hideController() = setControls(false)

    private fun setControls(visible: Boolean) {
        removeCallbacks(hideTask)
        isControllerVisible = visible
        for (i in 0 until childCount) getChildAt(i).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        if (isControllerVisible) hideController() else showController()
        return true
    }
}
