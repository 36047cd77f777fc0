// Stand-in for Koin 1.0's module DSL (org.koin.dsl.module), which is not served at the 1.0 API the
// app calls. It forwards every declaration to the served koin-core 3.x, so module {} yields a real
// org.koin.core.module.Module that startKoin { modules(...) } accepts.
package org.koin.dsl.module

import org.koin.core.module.Module
import org.koin.core.parameter.ParameterList
import org.koin.core.scope.Scope

/** A definition body: the resolving scope is the receiver, so get<T>() inside it resolves there. */
typealias Definition<T> = Scope.(ParameterList) -> T

class ModuleDefinition(@PublishedApi internal val module: Module) {

    /** One shared instance, registered under T (the lambda's result type). */
    inline fun <reified T> single(noinline definition: Definition<T>) {
        module.single<T> { params -> definition(this, ParameterList(*params.values.toTypedArray())) }
    }

    /** A new instance on every request. */
    inline fun <reified T> factory(noinline definition: Definition<T>) {
        module.factory<T> { params -> definition(this, ParameterList(*params.values.toTypedArray())) }
    }
}

fun module(body: ModuleDefinition.() -> Unit): Module = Module().also { ModuleDefinition(it).body() }
