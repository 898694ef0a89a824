/*
 * TextView that picks its typeface through FontLoader from the android:textStyle attribute when
 * inflated from XML, or with style 0 when built in code. It also keeps a lazily created id-to-view
 * cache with the same lookup rules as the base activity's cache.
 */
package com.lt.essaywriting.common.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class CustomTextView  : TextView {
    val ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android"
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context) : super(context) {
        // Unlike the XML constructors, this one assigns the result even when FontLoader returns
        // null.
        typeface = FontLoader.load(context, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyTextStyle(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyTextStyle(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        applyTextStyle(context, attrs)
    }

    private fun applyTextStyle(context: Context, attributeSet: AttributeSet) {
        // textStyle is read as a raw int from the Android namespace, defaults to 0 when absent,
        // and is passed to FontLoader unchanged.
        val textStyle = attributeSet.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", 0)
        val typeface = FontLoader.load(context, textStyle)
        typeface?.let {
            setTypeface(typeface)
        }
    }

    open fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
