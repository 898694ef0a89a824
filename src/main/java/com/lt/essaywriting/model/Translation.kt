/*
 * Holds the text of a single translation result.
 */
package com.lt.essaywriting.model

data class Translation (val translatedText: String)
