/*
 * Read-only refresh result whose five fields may each be null.
 */
package com.quaribex.video.livechat.model.chat

data class RoomRefreshModel(
    val showTimeout: Boolean?,
    val message: String?,
    val status: String?,
    val messageWallet: String?,
    val coin: String?
)
