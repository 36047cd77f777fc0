/*
 * Builds the networking objects and the remote data sources as Koin singletons. A single
 * OkHttpClient feeds one Retrofit instance, which creates both API services, and dataSourceModule
 * wraps each service in its remote data source.
 */
package com.zenrevel.hncpro.di

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.zenrevel.hncpro.data.datasource.HomeDataSource
import com.zenrevel.hncpro.data.datasource.LoginSignupDataSource
import com.zenrevel.hncpro.data.ds.HomeRemoteDS
import com.zenrevel.hncpro.data.ds.LoginSignupRemoteDS
import com.zenrevel.hncpro.domain.network.HomeApiService
import com.zenrevel.hncpro.domain.network.LoginSignupApiService
import com.zenrevel.hncpro.presentation.utility.AppConstant
import okhttp3.OkHttpClient
import org.koin.dsl.module.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The REST base URL is the setting hncpro.base_url (a system property), by default the
 * production server.
 */
val networkModule = module {

    // Connect attempts give up after 30 seconds and reads after 60.
    single {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    single {
        // The Gson converter parses response bodies, and the coroutine adapter lets service
        // methods return Deferred, which BaseRepository.either awaits.
        Retrofit.Builder()
            .baseUrl(System.getProperty("hncpro.base_url", AppConstant.BASE_URL_PRODUCTION))
            .client(get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }

    single { get<Retrofit>().create(LoginSignupApiService::class.java) }

    single { get<Retrofit>().create(HomeApiService::class.java) }
}

val dataSourceModule = module {

    // The cast registers the bean under the interface type, so get<LoginSignupDataSource>() finds
    // it; the inferred concrete type alone would not match.
    single { LoginSignupRemoteDS(get<LoginSignupApiService>()) as LoginSignupDataSource }

    single { HomeRemoteDS(get<HomeApiService>()) as HomeDataSource }
}
