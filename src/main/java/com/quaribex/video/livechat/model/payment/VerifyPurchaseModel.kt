/*
 * All-nullable, mutable holder of a verified purchase's status, SKU, amount, source and currency.
 */
package com.quaribex.video.livechat.model.payment

data class VerifyPurchaseModel(
    var message: String?,
    var status: Int?,
    var sku: String?,
    var purchaseAmount: String?,
    var purchaseSource: String?,
    var currency: String?)
