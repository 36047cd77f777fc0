// Stand-in for Koin 1.0's ParameterList and emptyParameterDefinition, not served at the 1.0 API the
// app calls; the values are handed on to the served koin-core 3.x as a ParametersHolder.
package org.koin.core.parameter

class ParameterList(vararg values: Any?) {
    val values: List<Any?> = values.toList()

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(i: Int): T = values[i] as T

    fun toHolder(): ParametersHolder = parametersOf(*values.toTypedArray())
}

fun emptyParameterDefinition(): () -> ParameterList = { ParameterList() }
