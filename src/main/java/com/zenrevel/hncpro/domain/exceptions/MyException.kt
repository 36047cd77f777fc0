/*
 * Sealed set of app errors; every subtype passes its caught exception up as the cause.
 */
package com.zenrevel.hncpro.domain.exceptions

sealed class MyException(t:Throwable) : Exception(t){

    class InternetConnectionException(msg:String, e:Exception) : MyException(e)
    class UnknownException(e:Exception) : MyException(e)
    class JsonException(msg:String, e:Exception) : MyException(e)
}
