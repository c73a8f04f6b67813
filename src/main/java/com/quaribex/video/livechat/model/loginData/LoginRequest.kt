/*
 * Bundles login values, each a nullable String.
 */
package com.quaribex.video.livechat.model.loginData

/**
 * Only ip and source are var; the rest are fixed after construction.
 */
data class LoginRequest (
    val is_guest: String?,
    val first_name: String?,
    val last_name: String?,
    val image: String?,
    val uid: String?,
    val email: String?,
    val device_id: String?,
    val os: String?,
    val model: String?,
    var ip: String?,
    var source: String?,
    val platform:String?,
    val user_type:String?,
)
