package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, one instance per process, kept in the "settings" preferences. */
public class SettingsManager {

  private static SettingsManager instance;

  private final SharedPreferences preferences;

  private SettingsManager(Context context) {
    preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
  }

  public static synchronized SettingsManager getInstance(Context context) {
    if (instance == null) {
      instance = new SettingsManager(context.getApplicationContext());
    }
    return instance;
  }
}
