/*
 * Robolectric tests for TranslateDialog opened from MainActivity's menu. They cover the clipboard
 * prefill, the saved target language, the language picker, refusals for empty input or no network,
 * the toast chosen for each error, and an answer that lands after the dialog is dismissed. The
 * helpers reach views through requireView, so they work only while the dialog is shown.
 * Preferences start empty in each test, and the null language checks rely on that.
 */
package com.lt.essaywriting

import android.content.ClipData
import android.content.ClipboardManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lang.dialog.LanguagePickerDialog
import app.lang.dialog.TranslateDialog
import app.util.AppPreferences
import com.lt.essaywriting.function.main.MainActivity
import com.lt.essaywriting.model.Language
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class TranslateDialogTest {
    private val context = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(context)

    /**
     * Runs every task already queued on the main looper without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the dialog from the main screen's menu. */
    private fun openDialog(): TranslateDialog {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_open_translate)
        // Commits the show transaction so the tag lookup below finds the dialog.
        idle()
        return main.supportFragmentManager.findFragmentByTag("translateDialogFragment") as TranslateDialog
    }

    private fun TranslateDialog.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun TranslateDialog.click(id: Int) = requireView().findViewById<View>(id).performClick()

    private fun TranslateDialog.openPicker(): LanguagePickerDialog {
        click(R.id.tv_choose_target)
        idle()
        // single fails the test unless the picker is the dialog's only child fragment.
        return childFragmentManager.fragments.single() as LanguagePickerDialog
    }

    /**
     * With no active network info, the connectivity check sees no connection.
     */
    private fun networkOff() = shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    @Test
    fun translatesTheClipboardTextIntoTheSavedLanguage() {
        context.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "Good morning\nfriends"))
        preferences.saveLanguage(Language("fr", "French", "fr"))
        val dialog = openDialog()
        // The clipboard text, newline included, is copied into the input unchanged.
        assertEquals("Good morning\nfriends", dialog.text(R.id.edt_input))
        assertEquals("French", dialog.text(R.id.tv_target_name))
        dialog.click(R.id.btn_translate)
        idle()
        val result = dialog.text(R.id.tv_response_data)
        // The first argument is the failure message, so a miss prints the whole result.
        assertTrue(result, result.contains("français") && result.endsWith("Good morning\nfriends"))
    }

    @Test
    fun pickingALanguageSetsTheTargetAndSavesIt() {
        val dialog = openDialog()
        val picker = dialog.openPicker()
        val list = picker.requireView().findViewById<RecyclerView>(R.id.rcv_lang)
        // There is one row per entry of R.array.languages.
        assertEquals(context.resources.getStringArray(R.array.languages).size, list.adapter!!.itemCount)
        val german = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("German", german.findViewById<TextView>(R.id.tv_lang_name).text.toString())
        assertNotNull(german.findViewById<ImageView>(R.id.img_flag).drawable)
        german.performClick()
        idle()
        assertEquals("German", dialog.text(R.id.tv_target_name))
        // Picking saves the language and closes the picker.
        assertEquals(Language("de", "German", "de"), preferences.getLanguage())
        assertTrue(dialog.childFragmentManager.fragments.isEmpty())
    }

    @Test
    fun backKeyCancelsThePicker() {
        val dialog = openDialog()
        val picker = dialog.openPicker()
        // Only the key-up event is sent, and the picker closes without saving anything.
        picker.requireView().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        assertTrue(dialog.childFragmentManager.fragments.isEmpty())
        assertNull(preferences.getLanguage())
    }

    @Test
    fun emptyInputAndNoNetworkAreRefused() {
        preferences.saveLanguage(Language("fr", "French", "fr"))
        val dialog = openDialog()
        dialog.click(R.id.btn_translate)
        assertEquals(context.getString(R.string.msg_not_input_data), ShadowToast.getTextOfLatestToast())
        dialog.requireView().findViewById<EditText>(R.id.edt_input).setText("Hello")
        networkOff()
        dialog.click(R.id.btn_translate)
        assertEquals(context.getString(R.string.msg_no_internet), ShadowToast.getTextOfLatestToast())
        // Neither refusal writes anything into the result view.
        assertEquals("", dialog.text(R.id.tv_response_data))
    }

    @Test
    fun failuresAndErrorsShowTheirMessages() {
        preferences.saveLanguage(Language("zz", "Unknown", "zz"))
        val dialog = openDialog()
        dialog.requireView().findViewById<EditText>(R.id.edt_input).setText("Hello")
        dialog.click(R.id.btn_translate)
        idle()
        // The zz target brings a server error, shown with the try-again text.
        assertEquals("A server error occurred!\nPlease try again or contact Example Team.", ShadowToast.getTextOfLatestToast())
        // The remaining cases call onError directly. A timeout has its own message, another
        // IOException gets the contact text while a network is up, and with the network off the
        // no-internet text wins.
        dialog.onError(SocketTimeoutException())
        assertEquals(context.getString(R.string.msg_time_out), ShadowToast.getTextOfLatestToast())
        dialog.onError(IOException())
        assertEquals("A server error occurred!\nPlease contact Example Team.", ShadowToast.getTextOfLatestToast())
        networkOff()
        dialog.onError(IOException())
        assertEquals(context.getString(R.string.msg_no_internet), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAnswerAfterTheDialogIsClosedIsDropped() {
        // One target answers with a result and the other with an error.
        for (target in listOf("fr", "zz")) {
            preferences.saveLanguage(Language(target, target, target))
            val dialog = openDialog()
            dialog.requireView().findViewById<EditText>(R.id.edt_input).setText("Hello")
            dialog.click(R.id.btn_translate)
            // the user closes the dialog before the answer comes
            dialog.requireFragmentManager().also { dialog.dismiss() }.executePendingTransactions()
            idle()
            // The answer that idle delivers must leave the view gone and must not crash the test.
            assertNull(dialog.view)
        }
    }
}
