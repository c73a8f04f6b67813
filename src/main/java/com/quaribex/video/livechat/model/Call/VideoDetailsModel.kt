/*
 * Groups call fields and an optional list of NoPartnerInfo entries into one mutable data class.
 */
package com.quaribex.video.livechat.model.Call

import com.quaribex.video.livechat.model.NoPartnerData.NoPartnerInfo

/**
 * Only recommended has a default, so callers may leave it out and get null; every other argument
 * must be passed.
 */
data class VideoDetailsModel(
    var channelId: String?,
    var message: String?,
    var myToken: String?,
    var otherUserToken: String?,
    var name: String?,
    var receiverUid: String?,
    var status: Int?,
    var video_call_id: String?,
    var cometUid: String?,
    var img: String?
    ,
    var recommended: List<NoPartnerInfo>? = null
)
