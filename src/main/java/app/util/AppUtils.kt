/*
 * Stateless helpers the screens call for ads, drawable lookup by name, connectivity, HTML text,
 * sharing and store pages. Every store link goes through storeUrl, so all of them share one
 * prefix.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.lt.essaywriting.R

object AppUtils {
    fun loadAd(activity: Activity, adView: AdView) {
        adView.loadAd(AdRequest.Builder().build())
    }

    /** A drawable looked up by its resource name, or null when there is none. */
    fun getDrawableByName(context: Context, name: String): Drawable? {
        // getIdentifier returns 0 when no drawable has that name, and that becomes null here.
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id == 0) null else ContextCompat.getDrawable(context, id)
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, so this returns false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun setHtmlText(textView: TextView, html: String) {
        // Legacy mode separates block elements such as paragraphs with blank lines.
        textView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    fun shareText(context: Context, text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // The chooser wraps the ACTION_SEND intent, so a receiver finds the text inside its
        // EXTRA_INTENT.
        context.startActivity(Intent.createChooser(send, null))
    }

    fun shareApp(activity: Activity) {
        shareText(activity, "${activity.getString(R.string.app_name)}\n${storeUrl("apps/details?id=" + activity.packageName)}")
    }

    fun rateApp(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl("apps/details?id=" + activity.packageName))))
    }

    /** The store's search for the apps published under the maker's package prefix. */
    fun openMoreApps(activity: Activity) {
        // For the package com.lt.essaywriting the query is com.lt. A name without a dot is used
        // whole.
        val prefix = activity.packageName.substringBeforeLast('.')
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl("search?c=apps&q=$prefix"))))
    }

    private fun storeUrl(path: String) = "https://play.google.com/store/$path"
}
