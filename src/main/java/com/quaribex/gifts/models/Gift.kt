/*
 * One gift with coin count, id, image, name and sender, all nullable.
 */
package com.quaribex.gifts.models

data class Gift(
    var coins: Int?,
    var id: String?,
    var img: String?,
    var name: String?,
    var senderName: String?
)
