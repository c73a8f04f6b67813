package events

/** Posted when a login to the call signalling service for the user's id has succeeded (true) or failed (false). */
class RtmRegisteredEvent(val isRegistered: Boolean)
