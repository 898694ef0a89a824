/*
 * Callback through which a list reports the Language the user tapped.
 */
package app.lang.dialog

import com.lt.essaywriting.model.Language

interface LanguageClickListener {
    fun onLanguageClick(language: Language)
}
