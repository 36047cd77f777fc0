/*
 * A settings tab that opens the about, terms and privacy screens and the block list, toggles push
 * notifications and logs out, all through the HomeViewModel shared with the host activity. After
 * the activity is created, init registers the LiveData observers first and then wires the views. A
 * tap on logout or the switch shows the host's progress indicator and calls the view model. The
 * matching observer hides it and shows the reply's message in a dialog. A logout reply with status
 * 1 clears stored preferences, drops the socket manager and restarts at the splash screen in a new
 * task.
 */
package com.zenrevel.hncpro.presentation.home.fragment

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.BaseFragment
import com.zenrevel.hncpro.presentation.core.CommonTitleSubtitleActivity
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.home.HomeActivity
import com.zenrevel.hncpro.presentation.home.HomeViewModel
import com.zenrevel.hncpro.presentation.splash.SplashActivity
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.showDialog
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.pixplicity.easyprefs.library.Prefs

import org.koin.android.viewmodel.ext.android.sharedViewModel

class SettingFragment : BaseFragment() {

    // Shared with the host activity.
    private val homeViewModel by sharedViewModel<HomeViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only while rootView is null, so a later onCreateView returns the same view
        // hierarchy instead of a new one.
        if (rootView == null) rootView = inflater.inflate(R.layout.fragment_settings, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // init runs here, not in onCreateView, because it reads view!!, which is only set once
        // onCreateView has returned.
        init()
    }

    private fun init() {
        // Observers are bound to viewLifecycleOwner and are registered before any listener can
        // fire, so a reply to a click is never missed.
        attachObserver()

        view!!.findViewById<XTextView>(R.id.tvAboutUs).setOnClickListener {
            startCommonActivityFor("about")
        }

        view!!.findViewById<XTextView>(R.id.tvToc).setOnClickListener {
            startCommonActivityFor("terms")
        }

        view!!.findViewById<XTextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            startCommonActivityFor("privacy_policy")
        }

        view!!.findViewById<XTextView>(R.id.tvBlockList).setOnClickListener {
            // The click does nothing while the fragment is detached from its activity.
            activity?.let { it.startActivityCustom(UiHelper.getBlockListActivityIntent(activity!!)) }
        }

        view!!.findViewById<XTextView>(R.id.tvLogout).setOnClickListener {
            (activity as BaseActivity).showProgress()
            homeViewModel.performLogout()
        }
        // Defaults to on when there is no user or to_notify is null. It is set before the listener
        // is attached, so this assignment does not send a request.
        view!!.findViewById<SwitchCompat>(R.id.swPushNotification).isChecked =
            homeViewModel.user?.to_notify ?: true
        // Each toggle shows progress until changeStatePushNotificationRsLiveData emits. The switch
        // stays at the new position whatever the response says; the choice is kept on the user so
        // that the assignment above does not undo it when the tab is shown again.
        view!!.findViewById<SwitchCompat>(R.id.swPushNotification)
            .setOnCheckedChangeListener { _, isChecked ->
                homeViewModel.user?.to_notify = isChecked
                if (activity != null) {
                    (activity as HomeActivity).showProgress()
                    homeViewModel.changePushNotificationState(isChecked)
                }
            }

    }

    /**
     * The screen key goes in EXTRA_TITLE: tapping tvToc sends "terms". The intent is nullable, so
     * extras are skipped when it is null, but it is still passed on.
     */
    private fun startCommonActivityFor(screen: String) {
        activity?.let {
            val intent = UiHelper.getCommonTitleActivityIntent(it)
            val bundle = Bundle()
            bundle.putString(CommonTitleSubtitleActivity.EXTRA_TITLE, screen)
            intent?.putExtras(bundle)
            it.startActivityCustom(intent)
        }
    }

    private fun attachObserver() {
        // Hides progress on every emission, including the null this observer writes back, so a
        // reply runs this block twice and the second pass only hides progress.
        homeViewModel.changeStatePushNotificationRsLiveData.observe(viewLifecycleOwner,
            Observer { pushNotificationStateRS ->
                pushNotificationStateRS?.let {
                    // The dialog needs an attached activity, but the reply is cleared either way.
                    if (activity != null)
                        activity!!.showDialog(
                            getString(R.string.app_name),
                            it.message ?: "",
                            getString(R.string.ok),
                            DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() })
                    // Shown once: a kept reply would show again each time the tab is added.
                    homeViewModel.changeStatePushNotificationRsLiveData.value = null
                }
                (activity as HomeActivity).hideProgress()
            })

        // As with the push reply, progress is hidden on every emission, including the cleared null
        // value.
        homeViewModel.logutRSLiveData.observe(viewLifecycleOwner, Observer { logoutRS ->
            (activity as BaseActivity).hideProgress()
            logoutRS?.let {
                activity?.let { act ->
                    act.showDialog(
                        getString(R.string.app_name),
                        it.message ?: "",
                        getString(R.string.ok),
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            dialogInterface.dismiss()
                            // Only status 1 ends the session. Any other status just closes the
                            // dialog and leaves the user signed in.
                            if (logoutRS.status == 1) {
                                Prefs.clear()
                                // The next sign-in connects a new socket with its own token.
                                MyApplication.socketManager?.disconnectSocket()
                                MyApplication.socketManager = null
                                activity?.let { it.startActivityCustom(Intent(activity, SplashActivity::class.java).apply {
                                    // CLEAR_TASK with NEW_TASK removes HomeActivity and the rest
                                    // of the task, so Back cannot return to signed-in screens.
                                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                })}
                            }

                        })
                }
                // Shown once: a kept reply would show again each time the tab is added.
                homeViewModel.logutRSLiveData.value = null
            }
        })
    }


}
