package com.zenrevel.hncpro.data

import com.google.gson.JsonParseException
import com.zenrevel.hncpro.domain.exceptions.MyException
import kotlinx.coroutines.Deferred
import java.io.IOException

open class BaseRepository {

    /**
     * Awaits the call and maps a failure to MyException: network faults, unreadable JSON, or
     * anything else.
     */
    suspend fun <T> either(deferred: Deferred<T>): Either<MyException, T> {
        return try {
            Either.Right(deferred.await())
        } catch (e: IOException) {
            Either.Left(MyException.InternetConnectionException(e.message ?: "", e))
        } catch (e: JsonParseException) {
            Either.Left(MyException.JsonException(e.message ?: "", e))
        } catch (e: Exception) {
            Either.Left(MyException.UnknownException(e))
        }
    }
}
