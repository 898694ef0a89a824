/*
 * Shows a list of Language entries in a RecyclerView, inflating one item_lang row per entry with
 * its name and a flag drawable looked up from its code. A tap on a row hands that row's Language
 * to the click listener given at construction.
 */
package app.lang.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.lt.essaywriting.R
import com.lt.essaywriting.common.customview.CustomTextView
import com.lt.essaywriting.model.Language

/**
 * Language Adapter
 *
 */
class LanguageAdapter(context: Context, languages: ArrayList<Language>, clickListener: LanguageClickListener):RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    private var languages:ArrayList<Language> = languages
    private val context: Context = context
    private var clickListener:LanguageClickListener=clickListener


    /**
     * Language View Holder
     */
    class LanguageViewHolder(view: View):RecyclerView.ViewHolder(view) {
        /**
         * Both views are looked up once per holder and then reused on every bind of that holder.
         */
        var flagView:ImageView=view.findViewById(R.id.img_flag)
        var nameView: CustomTextView=view.findViewById(R.id.tv_lang_name)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val context:Context=parent.context
        val inflater=LayoutInflater.from(context)
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while letting the RecyclerView attach it itself.
        val view=inflater.inflate(R.layout.item_lang,parent,false)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language=languages[position]
        holder.nameView.text=language.name
        // The drawable name is built from the code, e.g. code "en" gives "flag_en"; whatever
        // getDrawableByName returns is passed straight to the image view.
        val flag=AppUtils.getDrawableByName(context,"flag_"+language.code)
        holder.flagView.setImageDrawable(flag)
        // The listener is reset on every bind, so a recycled row reports the language it currently
        // shows rather than an earlier one.
        holder.itemView.setOnClickListener(View.OnClickListener {
            clickListener.onLanguageClick(language)
        })
    }

    override fun getItemCount(): Int {
        return languages.size
    }
}
