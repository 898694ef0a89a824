package app.util

import android.util.Log

object DebugLog {
    val logger: DebugLog get() = this

    fun log(message: String, tag: String) {
        Log.d(tag, message)
    }
}
