/*
 * Receives the picker's result: a chosen language is required, and cancelling does nothing unless
 * overridden.
 */
package app.lang.dialog

import com.lt.essaywriting.model.Language

interface LanguageSelectListener{
    fun onLanguageSelected(language: Language)
    fun onCancel() {}
}
