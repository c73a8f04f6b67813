/*
 * Pairs a filter code with its display name; both default to null.
 */
package com.quaribex.video.livechat.model.DiscoverData

data class FilterDataModel(
    val code:String?=null,
    val name:String?=null
)
