package app

import com.lt.essaywriting.R

object AppResIds {
    object ViewIds {
        val adView = R.id.adView
        val rcv_category = R.id.rcv_category
    }
}
