/*
 * Declares essay add and update operations whose default bodies do nothing, so an implementation
 * that overrides none of them ignores every call.
 */
package app.essay

import com.lt.essaywriting.model.Essays

interface EssayService {
    /**
     * Add essays
     */
    fun addEssays(essays: ArrayList<Essays>) {
    }

    /**
     * Update essays
     */
    fun updateEssays(essays: ArrayList<Essays>) {
    }

    /**
     * Add essay
     */
    fun addEssay(essay: Essays) {
    }
}
