/*
 * Holds a message and a status string, either of which may be null.
 */
package com.quaribex.video.livechat.model.GoProData

data class PaymentSuccessResponseModel(
    var message: String?,
    var status: String?
)
