/*
 * Shows the sign-up success screen, whose next button opens the home activity intent built with
 * clearTask = true. The injected LoginSignupViewModel is only handed to the base class through
 * getBaseViewModel, and nothing in this file calls it.
 */
package com.zenrevel.hncpro.presentation.loginsignup

import android.os.Bundle
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.views.XButton
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import org.koin.android.viewmodel.ext.android.viewModel

class SignupSuccessfullActivity : BaseActivity() {

    override fun getBaseViewModel(): LoginSignupViewModel = loginSignupViewModel

    private val loginSignupViewModel: LoginSignupViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_successfull)
        init()
    }

    private fun init() {
        findViewById<XButton>(R.id.btnNext).setOnClickListener {
            startActivityCustom(UiHelper.getHomeActivityIntent(this, clearTask = true))
        }
    }
}
