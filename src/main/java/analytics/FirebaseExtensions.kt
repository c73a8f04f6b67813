/*
 * Keeps one FirebaseAnalytics for the process and builds it from the default Firebase app's
 * application context on the first call.
 */
package analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app

/**
 * Volatile, so a thread outside the lock sees a fully set value.
 */
@Volatile
private var _analytics: FirebaseAnalytics? = null
private val lock = Any()

// Creates the shared FirebaseAnalytics instance once, using double-checked locking.
fun Firebase.getAnalytics(): FirebaseAnalytics {
    if (_analytics == null) {
        synchronized(lock) {
            // This second check stops two threads that both saw null from each creating an
            // instance.
            if (_analytics == null) {
                _analytics = FirebaseAnalytics.getInstance(Firebase.app.applicationContext)
            }
        }
    }
    return _analytics!!
}
