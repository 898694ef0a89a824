package app.network

abstract class ResultCallback<T> {
    @Throws(Exception::class)
    abstract fun onSuccess(response: T)

    abstract fun onFailure(e: Throwable)

    /** NetworkClient reports errors here; they reach onFailure. */
    fun onError(e: Throwable) = onFailure(e)
}
