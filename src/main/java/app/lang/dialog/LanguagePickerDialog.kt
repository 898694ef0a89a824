/*
 * A full-screen, transparent dialog that fills its language list from a string array resource and
 * shows it through LanguageAdapter. It is the adapter's click listener: a tapped language goes to
 * the LanguageSelectListener, then the dialog dismisses itself. Releasing the back key calls the
 * listener's onCancel and dismisses. With no listener set, both paths only dismiss.
 */
package app.lang.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.lt.essaywriting.R
import com.lt.essaywriting.model.Language

/**
 * Available Languages Dialog
 */
class LanguagePickerDialog : DialogFragment(),LanguageClickListener{
    override fun onLanguageClick(language: Language) {
        listener?.onLanguageSelected(language)
        dismiss()
    }

    var listener: LanguageSelectListener?=null
    fun setLanguageSelectListener(listener: LanguageSelectListener) { this.listener = listener }
    /**
     * Appended to in onViewCreated, one entry per item of the languages array.
     */
    var languages:ArrayList<Language> = ArrayList()


    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Drops the title bar and clears the window background so only the inflated layout's own
        // background shows.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        return inflater.inflate(R.layout.select_lang_dialog, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The root view takes focus on each resume so its key listener receives the back key.
        view?.let { v->
            v.isFocusableInTouchMode = true
            v.requestFocus()
            v.setOnKeyListener( object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                    // Acting only on ACTION_UP handles each back press once; the down event
                    // returns false and is left to the system.
                    if (event.action == KeyEvent.ACTION_UP)
                    {
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                        {
                         listener?.onCancel()
                            dismiss()
                            return true
                        }
                    }
                    return false
                }
            } )
        }
    }

    override fun onStart() {

        super.onStart()

        // The dialog window exists by onStart, so its size can be set here; MATCH_PARENT both ways
        // makes the dialog fill the screen.
        dialog?.let { dialog->
            val width = WindowManager.LayoutParams.MATCH_PARENT
            val height = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window?.setLayout(width, height)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }

    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val languagesInfo=resources.getStringArray(R.array.languages)
        languagesInfo.forEach {
            // Each entry holds three "|"-separated fields, passed in order to Language, e.g.
            // "a|b|c" becomes Language("a", "b", "c"); an entry with fewer fields throws.
            val lang=it.split("|")
            languages.add(Language(lang[0],lang[1],lang[2]))

        }

       val recyclerView=view.findViewById<RecyclerView>(R.id.rcv_lang)
        recyclerView.addItemDecoration(LanguageDividerDecoration(activity))
        recyclerView.setHasFixedSize(true)
        // activity!! throws if the fragment is not attached to an activity when its view is
        // created.
        recyclerView.adapter=LanguageAdapter(activity!!,languages,this)
    }


}
