/*
 * Holds one offer's mutable, nullable fields plus a list of Step items.
 */
package com.quaribex.video.livechat.model.offer

/**
 * is_disabled and offerType are nullable too, so a missing value differs from false or zero.
 */
data class OfferListModel(
    var message: String?,
    var action: String?,
    var amount: String?,
    var banner: String?,
    var call_to_action: String?,
    var coins: String?,
    var currency: String?,
    var description: String?,
    var id: String?,
    var is_disabled: Boolean?,
    var language: String?,
    var logo: String?,
    var name: String?,
    var offerType: Int?,
    var steps: List<Step>?,
    var tagline: String?,
    var share_text: String?,
    var trackingUrl: String?

)
