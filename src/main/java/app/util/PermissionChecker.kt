/*
 * Checks that every permission is granted, either by asking the context or from granted results.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager

object PermissionChecker {

  /**
   * An empty array returns true.
   */
  fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean {
    for (permission in permissions) {
      if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        return false
      }
    }
    return true
  }

  fun isAllGranted(grantResults: IntArray): Boolean {
    // Unlike hasAllPermissions, empty results count as not granted.
    if (grantResults.isEmpty()) {
      return false
    }
    for (p in grantResults) {
      if (p != PackageManager.PERMISSION_GRANTED) {
        return false
      }
    }
    return true
  }
}
