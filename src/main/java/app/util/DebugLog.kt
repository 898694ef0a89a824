/*
 * Logs a message at debug level under a tag, with the message as the first argument.
 */
package app.util

import android.util.Log

object DebugLog {
    fun log(message: String, tag: String) {
        Log.d(tag, message)
    }
}
