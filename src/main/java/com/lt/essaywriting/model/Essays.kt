/*
 * Essay record with id, title and content, Serializable for passing around.
 */
package com.lt.essaywriting.model

import java.io.Serializable

data class Essays(var _id: Int, var title: String, var content: String): Serializable
