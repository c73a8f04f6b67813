/*
 * Balance check response with a status, an optional message and a nullable list of Recommended
 * entries.
 */
package com.quaribex.video.livechat.model.Call

data class CheckUserBalanceModel(

    var message: String?,

    var recommended: List<Recommended?>?,

    var status: Int?
)
