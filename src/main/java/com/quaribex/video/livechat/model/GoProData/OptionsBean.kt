/*
 * Holds an option's url, name, offer, mode and paytype, all defaulting to null.
 */
package com.quaribex.video.livechat.model.GoProData

data class OptionsBean(
    var url: String? = null,
    var name: String? = null,
    var offer: String? = null,
    var mode: String? = null,
    var paytype: String? = null
)
