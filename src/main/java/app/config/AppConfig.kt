/*
 * Singleton with fixed extra keys and a dark-mode flag that changes only through its getter and
 * setter.
 */
package app.config

/**
 * App-wide settings: the intent-extra keys of the detail screen and the dark-mode flag, kept for
 * the life of the process.
 */
object AppConfig {
    /** The fragments write the extras under these keys, DetailActivity reads them back. */
    val essayKey = "essay"
    val typeKey = "type"

    /**
     * Starts false in every new process, and nothing here stores it anywhere else.
     */
    private var darkMode = false

    fun isDarkMode() = darkMode

    fun setDarkMode(enabled: Boolean) {
        darkMode = enabled
    }
}
