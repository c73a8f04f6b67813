/*
 * Carries a numeric code and an optional message for a refused call.
 */
package com.quaribex.video.livechat.model.Call

data class CallRefuseMessageModel(
    val code: Int,
    val message: String?
)
