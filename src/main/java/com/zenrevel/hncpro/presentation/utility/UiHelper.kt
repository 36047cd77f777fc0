/*
 * Builds explicit Intents for the app's screens so that callers can start them without repeating
 * class references. Each factory takes the caller's Context and returns a new Intent aimed at one
 * activity class, with no extras. The caller adds any data the target needs and then starts the
 * activity. The factories share no state, so they can be called in any order. Only the home
 * factory can change how the activity stack is handled.
 */
package com.zenrevel.hncpro.presentation.utility

import android.content.Context
import android.content.Intent

import com.zenrevel.hncpro.presentation.UserDetailActivity
import com.zenrevel.hncpro.presentation.chat.ChatActivity
import com.zenrevel.hncpro.presentation.chat.GroupOrUserDetailActivity
import com.zenrevel.hncpro.presentation.chat.LiveLocationActivity
import com.zenrevel.hncpro.presentation.chat.ManageMemberActivity
import com.zenrevel.hncpro.presentation.core.CommonTitleSubtitleActivity
import com.zenrevel.hncpro.presentation.creategroup.CreateGroupActivity
import com.zenrevel.hncpro.presentation.creategroup.GroupCreatedSuccessfullActivity
import com.zenrevel.hncpro.presentation.creategroup.SelectUsersForGroupActivity
import com.zenrevel.hncpro.presentation.home.BlockListActivity
import com.zenrevel.hncpro.presentation.home.HomeActivity
import com.zenrevel.hncpro.presentation.loginsignup.OtpVerificationActivity
import com.zenrevel.hncpro.presentation.loginsignup.RegisterActivity
import com.zenrevel.hncpro.presentation.loginsignup.SetupProfileActivity
import com.zenrevel.hncpro.presentation.loginsignup.SignupSuccessfullActivity
import com.zenrevel.hncpro.presentation.search.SearchActivity
import com.zenrevel.hncpro.presentation.selectuser.SelectUserActivity

/**
 * The class holds no instance state, and every factory lives in the companion object, so callers
 * use the form UiHelper.getRegisterActivityIntent(context) without creating an instance.
 */
class UiHelper {
    companion object {
        /**
         * The context provides the package for the explicit component and is not kept after the
         * Intent is built.
         */
        fun getRegisterActivityIntent(context: Context): Intent {
            return Intent(context, RegisterActivity::class.java)
        }

        /**
         * The clearTask parameter is nullable, so null and the default false both give a plain
         * Intent; only an explicit true changes the launch flags.
         */
        fun getHomeActivityIntent(context: Context, clearTask: Boolean? = false): Intent {
            return Intent(context, HomeActivity::class.java).apply {
                if (clearTask == true)
                    // Together these two flags clear the whole existing task and make HomeActivity
                    // its new root, so Back cannot return to the login or signup screens. The
                    // flags are assigned, not added with or, which is safe because the Intent was
                    // just created with no flags.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }

        fun getOtpVerificationIntent(context: Context): Intent {
            return Intent(context, OtpVerificationActivity::class.java)
        }

        fun getProfileSetupActivityIntent(context: Context): Intent {
            return Intent(context, SetupProfileActivity::class.java)
        }

        fun getSignupSuccessActivityIntent(context: Context): Intent {
            return Intent(context, SignupSuccessfullActivity::class.java)
        }

        fun getSelectUserActivityIntent(context: Context): Intent {
            return Intent(context, SelectUserActivity::class.java)
        }

        fun getCreateGroupActivityIntent(context: Context): Intent {
            return Intent(context, CreateGroupActivity::class.java)
        }

        fun getSelectUsersForGroupActivityIntent(context: Context): Intent {
            return Intent(context, SelectUsersForGroupActivity::class.java)
        }

        fun getGroupCreatedSuccessfullyActivityIntent(context: Context): Intent {
            return Intent(context, GroupCreatedSuccessfullActivity::class.java)
        }

        fun getStartChatActivityIntent(context: Context): Intent {
            return Intent(context, ChatActivity::class.java)
        }

        fun getCommonTitleActivityIntent(context: Context): Intent {
            return Intent(context, CommonTitleSubtitleActivity::class.java)
        }

        fun getSearchActivityIntent(context: Context): Intent {
            return Intent(context, SearchActivity::class.java)
        }

        fun getBlockListActivityIntent(context: Context): Intent {
            return Intent(context, BlockListActivity::class.java)
        }

        fun getLiveLocationActivityIntent(context: Context): Intent {
            return Intent(context, LiveLocationActivity::class.java)
        }

        fun getManageMemberActivityIntent(context: Context): Intent {
            return Intent(context, ManageMemberActivity::class.java)
        }

        fun getGroupOrUserDetailActivityIntent(context: Context): Intent {
            return Intent(context, GroupOrUserDetailActivity::class.java)
        }

        /**
         * Unlike the other factories, this one has no "Intent" suffix in its name, but it still
         * only returns an Intent and never starts the activity.
         */
        fun getUserDetailActivity(context: Context): Intent {
            return Intent(context, UserDetailActivity::class.java)
        }
    }
}
