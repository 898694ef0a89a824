/*
 * Feeds a ViewPager the fragments from the given list, one page per entry, with a fixed title for
 * each position.
 */
package app.essay.writer.feature.category.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The main screen's two tabs: the type-1 (English) and the type-2 (Vietnamese) essays.
 */
class CategoryPagerAdapter(fragmentManager: FragmentManager, private val fragments: ArrayList<Fragment>) :
        FragmentPagerAdapter(fragmentManager) {
    /**
     * Only two titles exist, so with more than two fragments getPageTitle throws for position 2
     * and up.
     */
    private val titles = arrayOf("English", "Tiếng Việt")

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int) = titles[position]
}
