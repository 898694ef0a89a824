/*
 * Stand-in for the translator library that the app imports as b.e.a.d_2, which no registry serves.
 * It cannot translate: it answers later on the main thread with the text marked with the two
 * languages' names, and fails for a target language code it does not know.
 */
package b.e.a

import android.os.Handler
import android.os.Looper
import java.util.Locale

class d_2(private val from: String, private val to: String, private val text: String) {
    interface b_2 {
        fun onSuccess(translatedText: String)
        fun onFailure(errorText: String)
    }

    fun a(listener: b_2) {
        Handler(Looper.getMainLooper()).post {
            if (to in Locale.getISOLanguages()) {
                val target = Locale(to)
                listener.onSuccess("[${Locale(from).getDisplayLanguage(target)} → ${target.getDisplayLanguage(target)}] $text")
            } else {
                listener.onFailure("Unknown target language: $to")
            }
        }
    }
}
