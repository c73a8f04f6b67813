/*
 * Groups fourteen mutable, nullable fields into one data class with value-based equality and
 * copy().
 */
package com.quaribex.video.livechat.model.Call

/**
 * location is typed Any?, so callers must cast it before using type-specific members; every
 * constructor argument must be passed, even if null.
 */
data class Recommended(
    var aboutMe: String?,
    var age: Int?,
    var countryCode: String?,
    var countryName: String?,
    var firstName: String?,
    var gender: String?,
    var imageAry: List<String>?,
    var imageUrl: String?,
    var interest: String?,
    var isOnline: Boolean?,
    var lastName: String?,
    var location: Any?,
    var uid: String?,
    var video: Int?
)
