/*
 * Holds one app entry: name, package, avatar and description strings.
 */
package com.lt.essaywriting.model

data class AppModel(
    var app_name: String,
    var packages: String,
    var avatar: String,
    var des: String
)
