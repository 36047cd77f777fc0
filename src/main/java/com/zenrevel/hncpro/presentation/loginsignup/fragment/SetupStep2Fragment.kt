/*
 * Second step of profile setup: fills the state, country and about fields from the shared user,
 * lets the multi-line about field scroll inside its parent, and checks and copies the three values
 * back. As in step one, isValidInfo is meant to pass before setInfoToProfile writes to the user.
 */
package com.zenrevel.hncpro.presentation.loginsignup.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.View
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.BaseFragment
import com.zenrevel.hncpro.presentation.loginsignup.LoginSignupViewModel
import kotlinx.android.synthetic.main.fragment_profilesetup2.*
import org.koin.android.viewmodel.ext.android.sharedViewModel

class SetupStep2Fragment : BaseFragment() {

    //View Model
    private val loginSignupViewModel: LoginSignupViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profilesetup2, container, false)
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    private fun init() {
        val user = loginSignupViewModel.user
        user?.let {
            edtState.setText(user.state)
            edtCountry.setText(user.country)
            edtAbout.setText(user.about)

        }

        // While About has focus, the parent is asked not to intercept touches, so drags scroll the
        // text inside the field rather than the surrounding container. A scroll action hands
        // control back to the parent and is consumed.
        edtAbout.setOnTouchListener(View.OnTouchListener { v, event ->
            if (edtAbout.hasFocus()) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    return@OnTouchListener true
                }
            }
            // Returning false lets the field still handle the touch normally.
            false
        })
    }

    fun setInfoToProfile() {
        val user = loginSignupViewModel.user
        // With no user, nothing is stored.
        user?.let {
            user.state = edtState.text.toString()
            user.country = edtCountry.text.toString()
            user.about = edtAbout.text.toString()
        }
    }

    /**
     * @return boolean
     * Used for check validation for entered from user step 2 completion
     */
    fun isValidInfo(): Boolean {
        val state = edtState.text.toString()
        val country = edtCountry.text.toString()
        val about = edtAbout.text.toString()
        // Stops at the first empty field in the order state, country, about, marking it with an
        // error and giving it focus.
        if (state.isEmpty()) {
            edtState.error = getString(R.string.error_empty)
            edtState.requestFocus()
            return false
        } else if (country.isEmpty()) {
            edtCountry.error = getString(R.string.error_empty)
            edtCountry.requestFocus()
            return false
        } else if (about.isEmpty()) {
            edtAbout.error = getString(R.string.error_empty)
            edtAbout.requestFocus()
            return false
        } else return true
    }
}
