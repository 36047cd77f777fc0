package com.zenrevel.hncpro.data

/**
 * The result of a repository call: Left holds the failure, Right the response.
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val value: L) : Either<L, Nothing>()
    data class Right<out R>(val value: R) : Either<Nothing, R>()
}
