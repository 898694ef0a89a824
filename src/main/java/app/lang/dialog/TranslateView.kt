/*
 * Callbacks TranslatePresenter uses to report languages, translations and errors;
 * onLanguagesLoaded defaults to doing nothing.
 */
package app.lang.dialog

import com.lt.essaywriting.model.Language
import com.lt.essaywriting.model.Translation

interface TranslateView {

    fun onLanguagesLoaded(languages: List<Language>){}

    fun onTranslationReceived(translation: Translation)

    fun onError(e: Throwable)
}
