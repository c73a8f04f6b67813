@file:Suppress("DEPRECATION_ERROR") // ConflatedBroadcastChannel: error-level deprecated in kotlinx-coroutines 1.11, still shipped

package channels

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ConflatedBroadcastChannel

class ChannelDeferred<T>(private val channel: ConflatedBroadcastChannel<T> = ConflatedBroadcastChannel(), private val deferred: CompletableDeferred<Boolean> = CompletableDeferred()) :
    Deferred<Boolean> by deferred {
    // Completes the deferred before forwarding the element to the channel.
    suspend fun send(t: T) {
        // complete only takes effect the first time, so the deferred becomes true on the first
        // send.
        deferred.complete(true)
        channel.send(t)
    }
}
