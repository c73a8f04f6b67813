package events

/** Posted by a call screen when it opens (false) and when it closes (true). */
class CallStateEvent(val ended: Boolean)
