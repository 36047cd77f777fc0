/*
 * Collects an email address, checks it locally and submits it for registration through
 * LoginSignupViewModel. The register button runs performRegistration, which calls the view model
 * only for a non-empty address that StringUtils.isValidEmail accepts. The observer on
 * registrationRsLiveData then hides progress. On status 1 it saves the returned token under
 * "register_token", opens OTP verification and closes this screen; any other status shows the
 * server message in a dialog.
 */
package com.zenrevel.hncpro.presentation.loginsignup

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.views.XButton
import com.zenrevel.hncpro.presentation.core.views.XEditText
import com.zenrevel.hncpro.presentation.utility.StringUtils
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.loadImageCenterCrop
import com.zenrevel.hncpro.presentation.utility.showDialog
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.pixplicity.easyprefs.library.Prefs
import org.koin.android.viewmodel.ext.android.viewModel

class RegisterActivity : BaseActivity() {

    override fun getBaseViewModel(): LoginSignupViewModel = loginSignupViewModel

    private val loginSignupViewModel: LoginSignupViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        init()
    }

    private fun init() {
        val iv = findViewById<AppCompatImageView>(R.id.ivBackground)
        iv.loadImageCenterCrop(R.drawable.splash)
        attachObserver()
        findViewById<XButton>(R.id.btnRegister).setOnClickListener {
            performRegistration()
        }
    }

    private fun attachObserver() {
        loginSignupViewModel.registrationRsLiveData.observe(this, Observer {
            // Progress is hidden before the null check, so a null emission also clears it.
            hideProgress()
            if (it != null) {
                if (it.status != null && it.status == 1) {
                    // A missing register object or token is stored as an empty string rather than
                    // skipped.
                    Prefs.putString("register_token", it.register?.token ?: "")
                    startActivityCustom(UiHelper.getOtpVerificationIntent(this))
                    // Finishing here removes this screen from the stack behind the OTP screen, so
                    // going back from OTP verification does not return to it.
                    finish()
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
    }

    private fun performRegistration() {
        val email = findViewById<XEditText>(R.id.edtEmailAddress).text.toString()
        // An empty field gets an inline error and focus instead of a dialog. A non-empty address
        // that fails validation gets the dialog below, and in both cases no request is sent.
        if (email.isEmpty()) {
            findViewById<XEditText>(R.id.edtEmailAddress).error = getString(R.string.error_empty)
            findViewById<XEditText>(R.id.edtEmailAddress).requestFocus()
            return
        }
        if (StringUtils.isValidEmail(email)) {
            showProgress()
            loginSignupViewModel.performRegistration(email)
        } else {
            showDialog(
                getString(R.string.app_name),
                getString(R.string.validation_email_address),
                getString(R.string.ok),
                DialogInterface.OnClickListener { dialog, p1 ->
                    dialog.dismiss()
                }
            )
        }

    }
}
