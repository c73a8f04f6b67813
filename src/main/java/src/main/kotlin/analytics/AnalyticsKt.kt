package analytics

import com.google.firebase.analytics.FirebaseAnalytics
import platform.AppHolder
import platform.app

@Volatile
private var _analytics: FirebaseAnalytics? = null
private val lock = Any()

// Creates the shared FirebaseAnalytics instance once, using double-checked locking.
fun AppHolder.getAnalytics(): FirebaseAnalytics {
    if (_analytics == null) {
        synchronized(lock) {
            if (_analytics == null) {
                _analytics = FirebaseAnalytics.getInstance(AppHolder.app.context())
            }
        }
    }
    return _analytics!!
}
