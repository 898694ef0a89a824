/*
 * Reads and writes one private SharedPreferences file, and every setter commits with apply.
 */
package app.util

import android.content.Context
import com.google.gson.Gson
import com.lt.essaywriting.model.Language

/**
 * The user's premium state, interstitial click count and translation target, kept in
 * SharedPreferences. Callers use both the property and the method forms.
 */
class AppPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /**
     * The JvmName keeps this getter from clashing on the JVM with getInstance below, and both
     * return this object.
     */
    @get:JvmName("instance")
    val instance: AppPreferences get() = this

    fun getInstance() = this

    /**
     * Naming the getter premium avoids a clash with the isPremium function, which reads the same
     * key.
     */
    @get:JvmName("premium")
    val isPremium: Boolean get() = prefs.getBoolean("premium", false)

    fun isPremium() = isPremium

    fun setPremium(premium: Boolean) = prefs.edit().putBoolean("premium", premium).apply()

    val clickCount: Int get() = prefs.getInt("click_count", 0)

    fun incrementClickCount() = prefs.edit().putInt("click_count", clickCount + 1).apply()

    /**
     * Null until saveLanguage has run once. The stored value is Gson JSON.
     */
    fun getLanguage(): Language? = prefs.getString("language", null)?.let { Gson().fromJson(it, Language::class.java) }

    fun saveLanguage(language: Language) = prefs.edit().putString("language", Gson().toJson(language)).apply()
}
