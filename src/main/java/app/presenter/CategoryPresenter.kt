/*
 * Loads essays from its own EssayDatabaseHelper and pushes them into EssayService: type 1 through
 * addEssays, type 2 through updateEssays, and a single essay through addEssay.
 */
package app.presenter

import android.content.Context
import app.database.EssayDatabaseHelper
import app.essay.EssayService

/**
 * Reads the essays from the database and hands them to the screen that asked for them.
 */
class CategoryPresenter(private val service: EssayService, context: Context) {
    private val database = EssayDatabaseHelper(context)

    /** All type-1 essays, for the first tab. */
    fun loadEssaysAndAds() {
        service.addEssays(database.getEssays(1))
    }

    /** All type-2 essays, for the second tab. */
    fun loadEssays() {
        service.updateEssays(database.getEssays(2))
    }

    /** The essay with this _id in version [type]. */
    fun translate(id: Int, type: Int) {
        // An _id with no row in that type yields an empty list, and then the service is not called
        // at all.
        database.getEssays(type, id).firstOrNull()?.let { service.addEssay(it) }
    }
}
