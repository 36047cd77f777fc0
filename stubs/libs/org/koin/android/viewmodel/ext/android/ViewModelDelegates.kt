// Stand-in for Koin 1.0's koin-android-viewmodel delegates, not served at the 1.0 API the app
// calls. The view model comes from the arch ViewModelProviders of the activity (or of the
// fragment's activity for sharedViewModel); its factory asks the served koin-core's GlobalContext.
package org.koin.android.viewmodel.ext.android

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.lifecycle.ViewModelStoreOwner
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.qualifier.named
import kotlin.reflect.KClass

inline fun <reified T : ViewModel> LifecycleOwner.viewModel(): Lazy<T> =
    viewModelByClass(T::class, null, null, null, emptyParameterDefinition())

inline fun <reified T : ViewModel> Fragment.sharedViewModel(): Lazy<T> =
    viewModelByClass(T::class, null, null, { requireActivity() }, emptyParameterDefinition())

fun <T : ViewModel> LifecycleOwner.viewModelByClass(
    clazz: KClass<T>,
    key: String?,
    name: String?,
    from: (() -> ViewModelStoreOwner)?,
    parameters: () -> ParameterList
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    val factory = object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
            GlobalContext.get().get(modelClass.kotlin, name?.let { named(it) }) { parameters().toHolder() }
    }
    val provider = when (val owner = from?.invoke() ?: this as ViewModelStoreOwner) {
        is FragmentActivity -> ViewModelProviders.of(owner, factory)
        is Fragment -> ViewModelProviders.of(owner, factory)
        else -> ViewModelProvider(owner.viewModelStore, factory)
    }
    if (key != null) provider.get(key, clazz.java) else provider.get(clazz.java)
}
