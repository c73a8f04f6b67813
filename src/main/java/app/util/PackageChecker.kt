/*
 * Reports whether apps are present by querying the injected PackageManager; a lookup that throws
 * counts as not installed.
 */
package app.util

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

class PackageChecker(private val packageManager: PackageManager) {

  fun isPackageInstalled(uri: String): Boolean {
    return try {
      // The returned info is discarded; only whether the call throws decides the result.
      packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
      true
    } catch (e: PackageManager.NameNotFoundException) {
      false
    }
  }

  fun isPaytmInstalled(): Boolean {
    return try {
      packageManager.getPackageInfo("net.one97.paytm", 0)
      true
    } catch (e: Exception) {
      false
    }
  }

  fun isUpiAppAvailable(): Boolean {
    return try {
      val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse("upi://")
          .buildUpon().build())
      intent.resolveActivity(packageManager) != null
    } catch (e: Exception) {
      false
    }
  }
}
