package com.zenrevel.hncpro

import android.app.Application
import android.content.Context
import com.pixplicity.easyprefs.library.Prefs
import com.zenrevel.hncpro.di.dataSourceModule
import com.zenrevel.hncpro.di.networkModule
import com.zenrevel.hncpro.di.repositoryModule
import com.zenrevel.hncpro.di.viewModelModule
import com.zenrevel.hncpro.presentation.chat.ChatManagerNew
import com.zenrevel.hncpro.presentation.chat.SocketManager
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appInstance = this
        Prefs.Builder()
            .setContext(this)
            .setMode(Context.MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()
        // A new application (as in each test) replaces the container of the previous one.
        stopKoin()
        startKoin { modules(listOf(networkModule, dataSourceModule, repositoryModule, viewModelModule)) }
    }

    companion object {
        var appInstance: MyApplication? = null

        /**
         * Made before the socket manager, which reads it once when it is built.
         */
        var chatManager: ChatManagerNew? = null

        var socketManager: SocketManager? = null

        /**
         * When live location sharing ends, in epoch ms; 0 means no end.
         */
        var liveLocationEndTime: Long? = 0L
            private set

        private var liveLocation = false

        /**
         * Connects the chat socket once, after sign-in, with the stored token.
         */
        fun initSocket() {
            if (chatManager == null) chatManager = ChatManagerNew()
            if (socketManager == null) socketManager = SocketManager()
        }

        fun setLiveLocation(liveLocation: Boolean) {
            this.liveLocation = liveLocation
        }

        fun setLiveLocationEndTime(endTime: Long) {
            liveLocationEndTime = endTime
        }
    }
}
