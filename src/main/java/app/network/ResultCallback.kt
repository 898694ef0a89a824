/*
 * Base callback that receives either a typed result or a failure.
 */
package app.network

abstract class ResultCallback<T> {
    @Throws(Exception::class)
    abstract fun onSuccess(response: T)

    abstract fun onFailure(e: Throwable)
}
