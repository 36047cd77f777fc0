/*
 * Splash screen that picks the next screen from a stored "register_token" preference and, when one
 * exists, from the view model's auto-login result. An empty token sends the user to registration
 * after two seconds. Otherwise a progress indicator is shown and auto-login is requested, and the
 * observer attached in init routes to home or registration after the same delay.
 */
package com.zenrevel.hncpro.presentation.splash

import android.arch.lifecycle.Observer
import android.os.Bundle
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.loginsignup.LoginSignupViewModel
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.gone
import com.zenrevel.hncpro.presentation.utility.loadImageCenterSplash
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.viewmodel.ext.android.viewModel

class SplashActivity : BaseActivity() {

    private val loginSignupViewModel: LoginSignupViewModel by viewModel()
    override fun getBaseViewModel(): LoginSignupViewModel {
        return loginSignupViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        init()
    }

    private fun init() {
        ivBackground.loadImageCenterSplash(R.drawable.splash)
        // The observer is attached before checkForAutoLogin sends the request.
        attachObserver()
        val registerToken = Prefs.getString("register_token", "")
        if (registerToken.isEmpty()) {
            // No stored token: show the splash briefly, then go to registration
            launch {
                delay(2000)
                startActivityCustom(UiHelper.getRegisterActivityIntent(this@SplashActivity))
                finish()
            }
        } else {
            checkForAutoLogin()
        }
        tvVersion.gone()
    }

    private fun attachObserver() {
        loginSignupViewModel.autoLoginRsLiveData.observe(this, Observer {
            hideProgress()
            // On a null result the progress is hidden but nothing navigates, so the splash stays
            // on screen.
            it ?: return@Observer
            // Home is chosen only for status 1 with is_profile_setup true; a null user, any other
            // status or an unfinished profile falls to registration.
            if (it.status == 1 && it.user?.is_profile_setup==true) {
                // The user is cached as JSON under "profile"; the other branch empties this key.
                Prefs.putString("profile", Gson().toJson(it.user))
                launch {
                    delay(2000)
                    startActivityCustom(UiHelper.getHomeActivityIntent(this@SplashActivity, clearTask = true))
                    finish()
                }
            } else {
                launch {
                    delay(2000)
                    Prefs.putString("profile", "")
                    startActivityCustom(UiHelper.getRegisterActivityIntent(this@SplashActivity))
                    finish()
                }
            }
        })
    }

    private fun checkForAutoLogin() {
        // Every emission of autoLoginRsLiveData hides this progress, including a null one.
        showProgress()
        loginSignupViewModel.checkAutoLogin()
    }
}
