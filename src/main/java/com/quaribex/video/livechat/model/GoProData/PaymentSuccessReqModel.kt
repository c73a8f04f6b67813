/*
 * Carries purchase details plus an id; every field except mode is nullable, and mode defaults to
 * 1.
 */
package com.quaribex.video.livechat.model.GoProData

data class PaymentSuccessReqModel(
    var acknowledged: Boolean?,
    var developerPayload: String?,
    var orderId: String?,
    var packageName: String?,
    var productId: String?,
    var purchaseState: Int?,
    var purchaseTime: Long?,
    var purchaseToken: String?,
    var id : Int?,
    var mode : Int = 1
)
