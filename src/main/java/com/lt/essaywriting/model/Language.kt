/*
 * Serializable language entry pairing a language, display name and code.
 */
package com.lt.essaywriting.model

import java.io.Serializable

data class Language(val language: String, val name: String, val code: String): Serializable
