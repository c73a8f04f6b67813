/*
 * Groups ten mutable, nullable fields into one data class, so instances compare by value and
 * support copy().
 */
package com.quaribex.video.livechat.model.Call

data class RandomCallDetailModel(
    var channelId: String?,
    var cometUid: String?,
    var img: String?,
    var message: String?,
    var name: String?,
    var otherUserToken: String?,
    var randomCallId: Int?,
    var status: Int?,
    var token: String?,
    var userId: String?
)
