package network

import android.os.Bundle

/** A push message offering a call with a user, as the extras CallDistributionActivity reads. */
class CallDistributionEvent(val extras: Bundle)
