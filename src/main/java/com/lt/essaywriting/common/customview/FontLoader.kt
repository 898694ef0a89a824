/*
 * Turns a Typeface style constant such as Typeface.BOLD into a Typeface.
 */
package com.lt.essaywriting.common.customview

import android.content.Context
import android.graphics.Typeface

object FontLoader {
    /** No font file ships with the app, so this is the platform's typeface for the style. */
    fun load(context: Context, textStyle: Int): Typeface? = Typeface.defaultFromStyle(textStyle)
}
