/*
 * Mutable, all-nullable holder for a payment reply's link, message, receipt ID and status.
 */
package com.quaribex.video.livechat.model.payment

data class PaymentModel(
    var link: String?,
    var message: String?,
    var receiptId: String?,
    var status: Int?
)
