package events

import android.os.Bundle

/** A push message's summary of a finished call, as the extras CallDurationActivity reads. */
class CallDurationEvent(val extras: Bundle)
