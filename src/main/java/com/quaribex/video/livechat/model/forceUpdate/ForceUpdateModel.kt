/*
 * Mutable settings record with update and logout flags, a status number, three string settings and
 * four login-method switches, all nullable.
 */
package com.quaribex.video.livechat.model.forceUpdate

data class ForceUpdateModel(
    var force_update: Boolean?,
    var doLogout: Boolean?,
    var status: Int?,
    var videocallAppid: String?,
    var awsBucket: String?,
    var fileEndpoint: String?,
    var facebookLogin: Boolean?,
    var googleLogin: Boolean?,
    var emailLogin: Boolean?,
    var guestLogin: Boolean?
)
