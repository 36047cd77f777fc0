/*
 * Declares how Koin builds each screen's view model, fetching the repositories by contract type
 * from the repository module. Because these are factories, every request yields a new view model,
 * while the repositories inside it stay shared.
 */
package com.zenrevel.hncpro.di

import com.zenrevel.hncpro.data.contract.HomeRepo
import com.zenrevel.hncpro.data.contract.LoginSignupRepo
import com.zenrevel.hncpro.presentation.chat.GroupChatViewModel
import com.zenrevel.hncpro.presentation.creategroup.CreateGroupViewModel
import com.zenrevel.hncpro.presentation.home.HomeViewModel
import com.zenrevel.hncpro.presentation.loginsignup.LoginSignupViewModel
import com.zenrevel.hncpro.presentation.search.SearchViewModel
import com.zenrevel.hncpro.presentation.selectuser.ContactListViewModel
import org.koin.dsl.module.module

val viewModelModule = module {

    factory { LoginSignupViewModel(get<LoginSignupRepo>()) }

    // Needs both repositories, so it uses the same login-signup repository instance that the login
    // view model uses.
    factory { HomeViewModel(get<HomeRepo>(),get<LoginSignupRepo>()) }

    factory { ContactListViewModel(get<HomeRepo>()) }

    factory { GroupChatViewModel(get<HomeRepo>()) }

    // Built with no dependencies from the container.
    factory { SearchViewModel() }

    factory { CreateGroupViewModel(get<HomeRepo>()) }
}
