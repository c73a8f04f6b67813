/*
 * Pairs a headline with an icon string, both nullable and mutable.
 */
package com.quaribex.video.livechat.model.offer

data class Step(
    var headline: String?,
    var icon: String?
)
