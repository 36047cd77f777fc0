/*
 * Lets the user enter a one-time code, send it for verification or ask for a new code, and then
 * routes them by the result. init wires up the views and registers two LiveData observers on the
 * Koin-supplied view model. The click handlers show progress and call the view model, and each
 * observer hides progress when a non-null response arrives. A verification with status 1 stores
 * the returned user as JSON under "profile", then opens either the home screen or profile setup.
 * Any other status shows the server message in a dialog.
 */
package com.zenrevel.hncpro.presentation.loginsignup

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.views.XButton
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.utility.loadImageCenterCrop
import com.zenrevel.hncpro.presentation.utility.showDialog
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.google.gson.Gson
import com.mukesh.OtpView
import com.pixplicity.easyprefs.library.Prefs
import org.koin.android.viewmodel.ext.android.viewModel

class OtpVerificationActivity : BaseActivity() {

    /**
     * Hands the base class the same injected instance that the handlers and observers use.
     */
    override fun getBaseViewModel(): LoginSignupViewModel = loginSignupViewModel

    private val loginSignupViewModel: LoginSignupViewModel by viewModel()

    /**
     * Holds the last code the OtpView reported as complete. It stays empty until the completion
     * listener fires and is not cleared if the user later edits the field.
     */
    private var otp = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verification)
        init()
    }

    private fun init() {
        val iv = findViewById<AppCompatImageView>(R.id.ivBackground)
        iv.loadImageCenterCrop(R.drawable.splash)
        attachObserver()
        findViewById<XButton>(R.id.btnVerify).setOnClickListener {
            verifyOtp()
        }
        findViewById<XTextView>(R.id.tvResendOtp).setOnClickListener {
            resendOtp()
        }
        // The listener's argument is the code the view reports on completion, and it replaces any
        // earlier value.
        findViewById<OtpView>(R.id.otpView).setOtpCompletionListener {
            otp = it
        }
    }

    private fun attachObserver() {

        loginSignupViewModel.verifyOtpRsLiveData.observe(this, Observer {
            if (it != null) {
                hideProgress()
                // Only a status of exactly 1 counts as success. A null status or any other value
                // falls through to the dialog, which shows an empty message if the server sent
                // none.
                if (it.status != null && it.status == 1) {
                    Prefs.putString("profile", Gson().toJson(it.user))
                    // A null user or a null is_profile_setup compares unequal to true, so either
                    // case goes to profile setup.
                    if (it.user?.is_profile_setup == true) {
                        startActivityCustom(UiHelper.getHomeActivityIntent(this, clearTask = true))
                    } else {
                        val i = UiHelper.getProfileSetupActivityIntent(this)
                        val b = Bundle()
                        // The profile setup intent is launched with EXTRA_SETUP set to true in its
                        // extras.
                        b.putBoolean(SetupProfileActivity.EXTRA_SETUP, true)
                        i.putExtras(b)
                        startActivityCustom(i)
                    }
                } else {
                    showDialog(
                        getString(R.string.app_name),
                        it.message ?: "",
                        getString(R.string.ok),
                        DialogInterface.OnClickListener { dialog, p1 ->
                            dialog.dismiss()
                        }
                    )
                }
            }
        })

        // Every non-null resend response ends in the same message dialog, whether or not it
        // succeeded, and the stored otp is left unchanged.
        loginSignupViewModel.resendOtpRsLiveData.observe(this, Observer {
            if (it != null) {
                hideProgress()
                showDialog(
                    getString(R.string.app_name),
                    it.message ?: "",
                    getString(R.string.ok),
                    DialogInterface.OnClickListener { dialog, p1 ->
                        dialog.dismiss()
                    }
                )
            }
        })
    }

    private fun resendOtp() {
        showProgress()
        loginSignupViewModel.resendOtp()
    }

    private fun verifyOtp() {
        // Blocks the request until a complete code has been reported and is still the one entered.
        if (otp.isEmpty() || otp != findViewById<OtpView>(R.id.otpView).text.toString()) {
            // For example, completing 123456 and then deleting the last digit leaves otp at 123456
            // but the field at 12345. The mismatch brings up this dialog and sends no request.
            showDialog(
                getString(R.string.app_name),
                getString(R.string.error_empty),
                getString(R.string.ok),
                DialogInterface.OnClickListener { dialog, p1 ->
                    dialog.dismiss()
                }
            )
            return
        }
        showProgress()
        loginSignupViewModel.verifyOtp(otp)
    }
}
