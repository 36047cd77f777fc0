// Stand-in for MayI (com.thanosfisherman.mayi), not served at the 2.x API the app calls
// (Array-based callbacks). It asks the system for the permissions: granted ones are reported at
// once, the others are requested through a headless support Fragment added to the activity.
package com.thanosfisherman.mayi

import android.app.Activity
import android.os.Bundle
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

class PermissionBean(val name: String, val isGranted: Boolean) {
    override fun toString() = "PermissionBean($name, granted=$isGranted)"
}

/** Handed to onRationale; the request goes on only when continuePermissionRequest() is called. */
class PermissionToken internal constructor(private val onContinue: () -> Unit) {
    private var used = false
    fun continuePermissionRequest() {
        if (!used) { used = true; onContinue() }
    }
}

class MayI private constructor(private val activity: Activity) {
    private var permissions: Array<out String> = emptyArray()
    private var rationale: ((Array<PermissionBean>, PermissionToken) -> Unit)? = null
    private var result: ((Array<PermissionBean>) -> Unit)? = null
    private var error: ((Exception) -> Unit)? = null

    fun withPermissions(vararg permissions: String) = apply { this.permissions = permissions }
    fun onRationale(listener: (Array<PermissionBean>, PermissionToken) -> Unit) = apply { rationale = listener }
    fun onResult(listener: (Array<PermissionBean>) -> Unit) = apply { result = listener }
    fun onErrorListener(listener: (Exception) -> Unit) = apply { error = listener }

    fun check() {
        try {
            if (permissions.isEmpty()) throw IllegalArgumentException("No permissions to check")
            val missing = permissions.filterNot(::granted)
            if (missing.isEmpty()) {
                report()
                return
            }
            val host = activity as? FragmentActivity
                ?: throw IllegalStateException("MayI needs a FragmentActivity, got ${activity.javaClass.name}")
            val explain = missing.filter { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
            val listener = rationale
            if (explain.isNotEmpty() && listener != null) {
                listener(explain.map { PermissionBean(it, false) }.toTypedArray(),
                    PermissionToken { request(host, missing) })
            } else {
                request(host, missing)
            }
        } catch (e: Exception) {
            error?.invoke(e) ?: throw e
        }
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** Reports every requested permission with its current grant state. */
    internal fun report() {
        result?.invoke(permissions.map { PermissionBean(it, granted(it)) }.toTypedArray())
    }

    private fun request(host: FragmentActivity, missing: List<String>) {
        try {
            val fragment = RequestFragment()
            fragment.pending = this
            fragment.missing = missing.toTypedArray()
            host.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        } catch (e: Exception) {
            error?.invoke(e) ?: throw e
        }
    }

    /** Headless fragment: asks once it is attached, reports and removes itself on the answer. */
    class RequestFragment : Fragment() {
        internal var pending: MayI? = null
        internal var missing: Array<String> = emptyArray()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (pending == null) remove() else requestPermissions(missing, REQUEST_CODE)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val caller = pending
            pending = null
            remove()
            caller?.report()
        }

        private fun remove() {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "com.thanosfisherman.mayi.request"
        private const val REQUEST_CODE = 0x4d49

        @JvmStatic
        fun withActivity(activity: Activity) = MayI(activity)
    }
}
