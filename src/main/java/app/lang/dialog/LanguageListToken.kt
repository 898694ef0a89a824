/*
 * Carries the List<Language> type so Gson can parse language arrays.
 */
package app.lang.dialog

import com.google.gson.reflect.TypeToken
import com.lt.essaywriting.model.Language

class LanguageListToken : TypeToken<List<Language>>()
