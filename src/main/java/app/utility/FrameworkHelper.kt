package app.utility

import android.content.Context
import app.settings.SettingsManager

/**
 * Provides access to the app's SettingsManager.
 */
object FrameworkHelper {

    /**
     * Retrieves the SettingsManager instance.
     *
     * @param context The Android Context.
     * @return An instance of SettingsManager.
     */
    fun getSettings(context: Context): SettingsManager =
        SettingsManager.getInstance(context)
}
