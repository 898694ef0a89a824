/*
 * Binds essays to item_essay rows through WordViewHolder, showing only each title. Taps are
 * forwarded to the OnEssayClickListener given at construction, and both category fragments pass
 * themselves as that listener.
 */
package app.category.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.word.adapter.WordViewHolder
import com.lt.essaywriting.R
import com.lt.essaywriting.model.Essays

class CategoryAdapter(
    private var arrEssays: ArrayList<Essays>,
    private var mContext: Context,
    private var listener: OnEssayClickListener,
) : RecyclerView.Adapter<WordViewHolder>() {
    interface OnEssayClickListener {
        fun onEssayClick(essay: Essays)
    }

    override fun getItemCount() = arrEssays.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WordViewHolder {
        return WordViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_essay,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
        // The click handler is set again on every bind and captures this position's essay, so a
        // recycled row reports the essay it now shows.
        val essay = arrEssays[position]
        holder.wordView.text = essay.title
        holder.itemView.setOnClickListener {
            listener.onEssayClick(essay)
        }
    }

}
