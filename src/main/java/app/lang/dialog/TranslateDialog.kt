/*
 * Shows a translation dialog whose input is prefilled from the clipboard, with English fixed as
 * the source language and the target language restored from AppPreferences or picked through
 * LanguagePickerDialog. Pressing translate checks the input, both language codes and the network,
 * then shows a progress dialog and asks TranslatePresenter to translate. The presenter answers
 * through the TranslateView callbacks onTranslationReceived or onError, and each of these first
 * dismisses the progress dialog. The presenter and preferences are built in onCreate, so they
 * exist before onViewCreated reads them.
 */
package app.lang.dialog

import android.app.Dialog
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import app.util.AppPreferences
import app.util.AppUtils
import com.lt.essaywriting.R
import com.lt.essaywriting.common.customview.BaseDialogFragment
import com.lt.essaywriting.common.customview.CustomTextView
import com.lt.essaywriting.model.Language
import com.lt.essaywriting.model.Translation
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * TranslateDialog:
 *
 * DialogFragment display translation dialog:
 * _ choose target language .
 * _ display selected text from user's clipboard .
 */
class TranslateDialog : BaseDialogFragment(), TranslateView {

    /**
     * Created in onCreate with this fragment as its view, so results come back through the
     * overrides below.
     */
    lateinit var translatePresenter: TranslatePresenter
    val disposables = CompositeDisposable()
    /**
     * Fixed to "en"; nothing here changes it, which matches the "English" label set in
     * onViewCreated.
     */
    var sourceLanguageCode = "en"
    /**
     * Stays empty until a saved or picked language sets it, and while it is empty the translate
     * button refuses to send.
     */
    var targetLanguageCode = ""
    var preferences: AppPreferences? = null
    /**
     * Built on the first showProgress call and reused afterwards; always checked with
     * isInitialized before use.
     */
    lateinit var mProgressDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = AppPreferences(activity!!)
        translatePresenter = TranslatePresenter(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_translate,
                container, false)
    }

    override fun onDestroy() {
        // Disposes every subscription held in disposables; CompositeDisposable disposes anything
        // added later straight away.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //change source language
        view.findViewById<CustomTextView>(R.id.tv_source_name).setText("English")

        //change target language from saving
        val saved = preferences?.getLanguage()
        // With no saved language the label keeps its layout text and targetLanguageCode stays
        // empty.
        if (saved != null) {
            view.findViewById<CustomTextView>(R.id.tv_target_name).setText(saved.name)
            targetLanguageCode = saved.language
        }

        // Prefills the input only when the clipboard holds plain or HTML text; otherwise
        // readClipboardText returns null.
        if (readClipboardText() != null)
            view.findViewById<EditText>(R.id.edt_input).setText(readClipboardText())

        // choose target language
        view.findViewById<LinearLayout>(R.id.tv_choose_target).setOnClickListener { showLanguagePicker() }

        // Translate
        view.findViewById<CustomTextView>(R.id.btn_translate).setOnClickListener {
            val edtInput = view.findViewById<EditText>(R.id.edt_input)
            // All three conditions must hold. For example, with no saved or picked target,
            // targetLanguageCode is "" and the not-input-data toast shows instead of a request.
            if (edtInput.text.toString().isNotEmpty() && sourceLanguageCode != "" && targetLanguageCode != "") {
                if (AppUtils.isNetworkAvailable(activity!!)) {
                    showProgress()
                    // The input is trimmed before sending; the result or failure arrives later in
                    // onTranslationReceived or onError.
                    translatePresenter.translateText(edtInput.text.toString().trim(), sourceLanguageCode, targetLanguageCode)
                } else
                    Toast.makeText(activity!!, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show()
            } else
                Toast.makeText(activity!!, getString(R.string.msg_not_input_data), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * show language picker dialog.
     */
    private fun showLanguagePicker() {
        // The listener updates the label, the code used by the next translate press and the saved
        // preference, so onViewCreated restores the choice next time.
        val languagePicker = LanguagePickerDialog()
        languagePicker.setLanguageSelectListener(object : LanguageSelectListener {
            override fun onLanguageSelected(language: Language) {
                // view!! assumes this fragment's view still exists when the picker reports a
                // selection.
                val tvTargetName = view!!.findViewById<CustomTextView>(R.id.tv_target_name)
                tvTargetName.text = language.name
                targetLanguageCode = language.language
                preferences?.saveLanguage(language)
            }
        })
        // Showing the picker through childFragmentManager makes it a child of this dialog
        // fragment.
        languagePicker.show(childFragmentManager, "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onTranslationReceived(translation: Translation) {
        dismissProgress()
        // The dialog may have been closed while the translation was on its way.
        val view = view ?: return
        AppUtils.setHtmlText(view.findViewById(R.id.tv_response_data), translation.translatedText)
    }

    /**
     * SocketTimeoutException is itself an IOException, so it is tested first; otherwise timeouts
     * would get the IOException messages. Failures from translateText arrive as bare Throwable
     * instances and reach the last branch.
     */
    override fun onError(e: Throwable) {
        dismissProgress()
        // Returns when the fragment is detached, because every toast below needs activity.
        if (activity == null) return
        if (e is SocketTimeoutException)
            Toast.makeText(activity!!, getString(R.string.msg_time_out), Toast.LENGTH_SHORT).show()
        else if (e is IOException) {
            // For other IOExceptions, connectivity is checked again to tell a lost connection from
            // a server-side failure.
            if (!AppUtils.isNetworkAvailable(activity!!))
                Toast.makeText(activity!!, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(activity!!, "A server error occurred!\nPlease contact Example Team.", Toast.LENGTH_SHORT).show()
        } else
            Toast.makeText(activity!!, "A server error occurred!\nPlease try again or contact Example Team.", Toast.LENGTH_SHORT).show()
    }

    /**
     * Reads the current clipboard content as plain text.
     *
     * @return text or null
     */
    private fun readClipboardText(): String? {
        // Needs an attached activity; onViewCreated calls it while that holds.
        val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // If clipboard is empty it will return
        if (!clipboard.hasPrimaryClip()) {
            return null
        }

        // Check if there are any clipboard items present
        val mimeType = clipboard.primaryClipDescription
        // primaryClip can still be null even when hasPrimaryClip is true, so null is returned
        // rather than reading items.
        val clipItem = clipboard.primaryClip ?: return null

        if (mimeType != null) {

            // Only the first clip item is read. Plain text is chosen when the description lists
            // both types.
            if (mimeType.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                val text = clipItem.getItemAt(0).text
                return text.toString()
            } else if (mimeType.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {

                // The mode-flag overload of Html.fromHtml exists from API 24, and older versions
                // use the single-argument form; in both cases the markup is reduced to plain text.
                if (Build.VERSION.SDK_INT >= 24)
                    return Html.fromHtml(clipItem.getItemAt(0).text.toString(), Html.FROM_HTML_MODE_LEGACY).toString()
                else
                    return Html.fromHtml(clipItem.getItemAt(0).text.toString()).toString()

            }
        }
        return null
    }

    private fun showProgress() {
        // The first call builds the dialog: no title, cancelable, and full-screen through
        // MATCH_PARENT attributes with the bg_dialog background.
        if (!this::mProgressDialog.isInitialized) {
            mProgressDialog = Dialog(activity!!)
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mProgressDialog.setCancelable(true)
            mProgressDialog.setContentView(R.layout.dialog_loading)

            if (mProgressDialog.window != null) {
                val layoutParams = WindowManager.LayoutParams()
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
                // The dialog is shown before the layout params are applied to its window.
                if (!mProgressDialog.isShowing)
                    mProgressDialog.show()
                mProgressDialog.window?.attributes = layoutParams

                mProgressDialog.window?.setBackgroundDrawableResource(R.color.bg_dialog)
            }
        } else {
            // Later calls only show the same instance again, so repeated presses don't stack
            // dialogs.
            if (!mProgressDialog.isShowing)
                mProgressDialog.show()
        }

    }

    /**
     * Dismiss progress
     */
    private fun dismissProgress() {
        // The isInitialized guard avoids the UninitializedPropertyAccessException that reading an
        // unset lateinit property throws.
        if (this::mProgressDialog.isInitialized && mProgressDialog.isShowing)
            mProgressDialog.dismiss()
    }
}
