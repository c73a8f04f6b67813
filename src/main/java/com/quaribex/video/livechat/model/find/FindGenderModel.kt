/*
 * Immutable entry with a name, coin text and two integers, none nullable.
 */
package com.quaribex.video.livechat.model.find

data class FindGenderModel(
    val name: String,
    val image: Int,
    val coins: String,
    val id: Int
)
