/*
 * Wraps a mutable list of Gift entries; the list itself may be null.
 */
package com.quaribex.gifts.models

data class GiftsModel(
    var gifts: MutableList<Gift>?
)
