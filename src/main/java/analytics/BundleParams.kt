/*
 * Wraps an Android Bundle, exposing it and adding string entries.
 */
package analytics

import android.os.Bundle

class BundleParams() {
    private val bundle = Bundle()
    fun getBundle() = bundle

    fun put(key: String, value: String) {
        bundle.putString(key, value)
    }
}
