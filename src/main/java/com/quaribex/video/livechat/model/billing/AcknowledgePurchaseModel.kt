/*
 * Pairs a nullable purchase token with an order id, both reassignable.
 */
package com.quaribex.video.livechat.model.billing

data class AcknowledgePurchaseModel(
    var token:String?,
    var orderId:String?
)
