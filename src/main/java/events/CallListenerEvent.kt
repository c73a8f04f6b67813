package events

/** Turns CallEventListenerService's listening to call events on or off. */
class CallListenerEvent(private val start: Boolean) {
    fun shouldStart() = start
}
