/*
 * Records one voice clip from the microphone into the app's private chat folder and returns its
 * path to the calling screen. A tap on the record image first checks storage and audio permissions
 * through MayI. After that, onRecord switches between startRecording and stopRecording, and
 * mStartRecording tracks which one comes next. While recording, a Handler re-posts mRunnable every
 * second to show the elapsed time, and it stops the clip at the five-minute cap. Send only acts
 * when idle with an existing file, and back or cancel stop a running recording first.
 */
package com.zenrevel.hncpro.presentation.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.utility.showDialog
import com.thanosfisherman.mayi.MayI
import com.thanosfisherman.mayi.PermissionBean
import com.thanosfisherman.mayi.PermissionToken
import java.io.File
import java.io.IOException
import java.util.Locale

class AudioRecorderActivity : BaseActivity() {
    /**
     * Name of the current clip, a millisecond timestamp plus "_chat.mp3"; it is returned to the
     * caller as an extra.
     */
    private var mSelectedFileName = ""
    private var mFileName: File? = null
    private var mRecorder: MediaRecorder? = null
    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null
    /**
     * Elapsed recording time in milliseconds, raised by 1000 on each call to startTimer.
     */
    private var mRecordTime = 0
    /**
     * True while idle, so the next onRecord call starts a clip; false while a recording runs.
     */
    private var mStartRecording = true
    companion object {
        /**
         * Cap of 300000 ms, five minutes; once mRecordTime reaches it, the runnable calls
         * onRecord, which stops the clip.
         */
        private var MAX_RECORD_TIME = 5 * 60 * 1000
        private const val LOG_TAG = "AudioRecorder"
    }

    override fun getBaseViewModel(): Nothing? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_recorder)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setupToolbar(toolbar, getString(R.string.record_audio), true)
        mHandler = Handler()
        // Each tick shows the time and re-arms itself; for example, mRecordTime 65000 gives 1
        // minute and 5 seconds, shown as "01:05".
        mRunnable = Runnable {
            val minutes = mRecordTime / (1000 * 60)
            val seconds = (mRecordTime / 1000) % 60

            val timeString = String.format(Locale.getDefault(), "%02d:%02d" ,
                    minutes, seconds)
            findViewById<XTextView>(R.id.txtTime).text = timeString
            if (mRecordTime < MAX_RECORD_TIME) {
                startTimer()
            } else {
                onRecord()
            }
        }

        val img = findViewById<AppCompatImageView>(R.id.imgPlayStop)
        img.setOnClickListener{
            checkForStoragePermission()
        }

        val btnCancel = findViewById<FloatingActionButton>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            onBackPressed()
        }

        val btnSend = findViewById<FloatingActionButton>(R.id.btnSend)
        btnSend.setOnClickListener {
            // Only a finished clip can be sent: the flag is true only when idle, and the file is
            // gone if stopRecording dropped it.
            if (mStartRecording && mFileName != null && mFileName!!.exists()) {
                alrightGoForIt()
            }
        }

        val back = findViewById<FloatingActionButton>(R.id.btnBack)
        back.setOnClickListener {
            // Stopping first flips the flag to true, so the onBackPressed call below leaves the
            // screen instead of only stopping.
            if (!mStartRecording) {
                onRecord()
            }
            onBackPressed()
        }
    }

    private fun startRecording() {
        val directory = File(filesDir, "chat")
        // Earlier recordings in the chat folder are discarded
        if (!directory.exists()) {
            directory.mkdir()
        } else {
            for (childFile in directory.listFiles() ?: arrayOf()) {
                childFile.delete()
            }
        }
        mSelectedFileName = System.currentTimeMillis().toString() + "_chat.mp3"
        mFileName = File(directory, mSelectedFileName)

        mRecorder = MediaRecorder()
        mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mRecorder!!.setOutputFile(mFileName!!.path)
        mRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)

        try {
            mRecorder!!.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        mRecorder!!.start()
        // The counter is reset for each new clip, so the display starts again from zero.
        mRecordTime = 0
        startTimer()
    }

    private fun startTimer() {
        // The count is raised before the one-second delay, so the first tick shows "00:01".
        mRecordTime += 1000
        mHandler!!.postDelayed(mRunnable, 1000)
    }

    override fun onDestroy() {
        // A recording still running is stopped, so the microphone and the timer are let go.
        if (!mStartRecording) stopRecording()
        super.onDestroy()
    }

    private fun onRecord() {
        if (mStartRecording) {
            startRecording()
        } else {
            stopRecording()
        }
        // The flag still holds the state from before this call: a start shows the stop icon, a
        // stop shows the record icon, and only then is the flag flipped.
        if (mStartRecording) {
            findViewById<AppCompatImageView>(R.id.imgPlayStop).setImageResource(R.drawable.vector_stop)
        } else {
            findViewById<AppCompatImageView>(R.id.imgPlayStop).setImageResource(R.drawable.vector_record)
        }
        mStartRecording = !mStartRecording
    }

    private fun stopRecording() {
        try {
            mRecorder!!.stop()
        } catch (e: RuntimeException) {
            // Thrown when the recording holds no audio yet: the file is no clip, so it is dropped.
            e.printStackTrace()
            mFileName?.delete()
        }
        // Release, clearing the reference and removing the pending tick run even when stop failed,
        // which ends the timer loop.
        mRecorder!!.release()
        mRecorder = null
        mHandler!!.removeCallbacks(mRunnable)
    }

    override fun onBackPressed() {
        // While recording, back and cancel only stop the clip and stay on screen; the screen
        // closes only when idle.
        if (mStartRecording) {
            super.onBackPressed()
        } else {
            onRecord()
        }
    }

    private fun alrightGoForIt() {
        val resultIntent = Intent()
        // The result carries the absolute path as one extra, the file URI as data and the bare
        // file name as a second extra.
        resultIntent.putExtra("extra_key_title_text", mFileName?.absolutePath ?: "")
        resultIntent.data = Uri.fromFile(mFileName!!)
        resultIntent.putExtra("extra_title", mSelectedFileName)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Every tap on the record image goes through this check, so stopping a clip also waits for all
     * three permissions.
     */
    private fun checkForStoragePermission() {
        MayI.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .onRationale(::permissionRationaleMulti)
                .onResult(::permissionResultMulti)
                .onErrorListener(::inCaseOfError)
                .check()
    }

    private fun permissionResultMulti(permissions: Array<PermissionBean>) {
        // A single denied permission blocks recording and shows the error dialog instead.
        var allPermissionsGranted = true
        permissions.forEach {
            if (!it.isGranted) {
                allPermissionsGranted = false
            }
        }
        if (allPermissionsGranted) {
            onRecord()
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.permission_error), getString(R.string.ok),
                    PermissionResultDismissListener)
        }
    }

    private fun permissionRationaleMulti(permissions: Array<PermissionBean>, token: PermissionToken) {
        // The token goes to the dialog listener, so the paused request resumes only after the user
        // taps OK.
        showDialog(getString(R.string.app_name), getString(R.string.permission_storage),
                getString(R.string.ok), PermissionRationaleListener(token))
    }

    private fun inCaseOfError(err: Exception) {
        showDialog(getString(R.string.app_name), "Error for permission : ${err.message}", getString(R.string.ok),
                InCaseOfErrorDismissListener)
    }

}
