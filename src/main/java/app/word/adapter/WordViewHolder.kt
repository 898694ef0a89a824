/*
 * Keeps the tv_word text view of one word row, found once when the holder is created and then
 * reused on each bind.
 */
package app.word.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lt.essaywriting.R
import com.lt.essaywriting.common.customview.CustomTextView

/**
 * Word View Holder
 */
class WordViewHolder(view: View):RecyclerView.ViewHolder(view) {
    var wordView:CustomTextView=view.findViewById(R.id.tv_word)

}
