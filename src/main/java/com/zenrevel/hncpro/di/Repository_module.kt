/*
 * Registers each repository as a single shared instance in Koin, built from a data source that the
 * container resolves, so every consumer gets that one object.
 */
package com.zenrevel.hncpro.di

import com.zenrevel.hncpro.data.contract.HomeRepo
import com.zenrevel.hncpro.data.contract.LoginSignupRepo
import com.zenrevel.hncpro.data.datasource.HomeDataSource
import com.zenrevel.hncpro.data.datasource.LoginSignupDataSource
import com.zenrevel.hncpro.data.repository.HomeRepository
import com.zenrevel.hncpro.data.repository.LoginSignupRepository
import org.koin.dsl.module.module

val repositoryModule = module {

    single {
        // The cast makes Koin register the object under its contract type, which is the type the
        // view model definitions ask for.
        LoginSignupRepository(get<LoginSignupDataSource>()) as LoginSignupRepo
    }

    single {
        HomeRepository(get<HomeDataSource>()) as HomeRepo
    }

}
