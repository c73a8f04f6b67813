/*
 * Response to starting a random call: status, optional message and random call id, all nullable.
 */
package com.quaribex.video.livechat.model.Call

data class InitiateRandomCallModel(
    var message: String?,

    var randomCallId: String?,

    var status: Int?
)
