/*
 * Robolectric tests for DetailActivity, each opened with the same essay object and a type extra.
 * They cover the text shown and its colours, the banner and the timed interstitial, dark mode,
 * switching versions, font size, share and translate. AppConfig keeps its flag in a singleton that
 * can carry over between tests, so the Before method resets it to light mode.
 */
package com.lt.essaywriting

import android.content.Intent
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.config.AppConfig
import app.lang.dialog.TranslateDialog
import app.util.AppPreferences
import com.google.android.gms.ads.AdView
import com.lt.essaywriting.function.detail.DetailActivity
import com.lt.essaywriting.model.Essays
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * This content differs from the database's type-1 text, so tests can tell the passed essay
     * apart from one read back.
     */
    private val essay = Essays(1, "My Family", "There are four people in my family.")

    @Before
    fun lightMode() = AppConfig.setDarkMode(false)

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun open(type: Int): DetailActivity {
        val intent = Intent(context, DetailActivity::class.java)
            .putExtra(AppConfig.essayKey, essay).putExtra(AppConfig.typeKey, type)
        return Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    }

    private fun DetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun DetailActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun color(id: Int) = ContextCompat.getColor(context, id)

    @Test
    fun showsTheEssayWithBannerAndTheInterstitialAfterTwentySeconds() {
        val detail = open(1)
        assertEquals("My Family", detail.text(R.id.tvTitle))
        assertTrue(detail.text(R.id.tv_detail).startsWith(essay.content))
        assertEquals(color(R.color.dark_grey), detail.findViewById<TextView>(R.id.tv_detail).currentTextColor)
        assertEquals(View.VISIBLE, detail.findViewById<AdView>(R.id.adView).visibility)
        // At 19 seconds the interstitial is loaded but not yet shown. One more second reaches 20:
        // the ad is shown and isLoaded turns false.
        idle(19)
        assertTrue(detail.mInterstitialAd.isLoaded)
        idle(1)
        assertFalse(detail.mInterstitialAd.isLoaded)
    }

    @Test
    fun premiumGetsNoBannerAndNoInterstitial() {
        AppPreferences(context).setPremium(true)
        val detail = open(1)
        assertEquals(View.GONE, detail.findViewById<AdView>(R.id.adView).visibility)
        // Twenty seconds pass with no ad, and the activity is still running.
        idle(20)
        assertFalse(detail.isFinishing)
    }

    @Test
    fun darkModeButtonFlipsTheStoredFlagAndTheColours() {
        val detail = open(1)
        detail.click(R.id.btnDartMode)
        assertTrue(AppConfig.isDarkMode())
        assertEquals(color(R.color.white), detail.findViewById<TextView>(R.id.tv_detail).currentTextColor)
        // the next detail screen starts in the stored mode
        assertEquals(color(R.color.white), open(2).findViewById<TextView>(R.id.tv_detail).currentTextColor)
        detail.click(R.id.btnDartMode)
        assertFalse(AppConfig.isDarkMode())
        assertEquals(color(R.color.dark_grey), detail.findViewById<TextView>(R.id.tv_detail).currentTextColor)
    }

    @Test
    fun languageButtonSwitchesBetweenTheTwoVersions() {
        val detail = open(1)
        detail.click(R.id.btnTrans)
        // From type 1, the first press shows the type-2 row with the same _id, and the second
        // press goes back.
        assertEquals("Gia đình của em", detail.text(R.id.tvTitle))
        assertTrue(detail.text(R.id.tv_detail).startsWith("Gia đình em có bốn người"))
        detail.click(R.id.btnTrans)
        assertEquals("My Family", detail.text(R.id.tvTitle))
        // opened from the second tab, the first press asks for type 1
        val other = open(2)
        other.click(R.id.btnTrans)
        // This text comes from the database row, not from the passed essay.
        assertTrue(other.text(R.id.tv_detail).startsWith("There are four people in my family: my parents"))
    }

    @Test
    fun fontButtonTogglesBetween17And20Sp() {
        val detail = open(1)
        val metrics = context.resources.displayMetrics
        val text = detail.findViewById<TextView>(R.id.tv_detail)
        detail.click(R.id.btnFont)
        // textSize reports pixels, so applyDimension converts the expected sp value with the
        // device metrics. The 0.01 absorbs float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, metrics), text.textSize, 0.01f)
        detail.click(R.id.btnFont)
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17f, metrics), text.textSize, 0.01f)
    }

    @Test
    fun shareAndTranslateButtons() {
        val detail = open(1)
        detail.click(R.id.btnShare)
        val shared = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the title, a newline, then the body.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("My Family\n${essay.content}"))
        detail.click(R.id.btnTranslate)
        // Idling commits the dialog's fragment transaction so the tag lookup finds it.
        idle(0)
        assertTrue(detail.supportFragmentManager.findFragmentByTag("translateDialogFragment") is TranslateDialog)
    }
}
