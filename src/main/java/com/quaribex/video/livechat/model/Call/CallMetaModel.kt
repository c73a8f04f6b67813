/*
 * Describes one video call: both parties' images and names, the call ids, the channel name and
 * each side's Agora token.
 */
package com.quaribex.video.livechat.model.Call

data class CallMetaModel(
    val callerImage: String,
    val calleeImage: String,
    val callerName: String,
    val calleeName: String,
    val hostCometId: String,
    val videoCallId: String,
    val channelName: String,
    val callerAgoraToken: String,
    val calleeAgoraToken: String
)
