package app.lang.dialog

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * The line between two languages in the picker's vertical list.
 */
class LanguageDividerDecoration(context: Context?) : DividerItemDecoration(context!!, VERTICAL)
