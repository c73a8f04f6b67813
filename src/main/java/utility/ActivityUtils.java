package utility;

import android.app.Activity;

import com.quaribex.video.livechat.R;

public class ActivityUtils {

    /**
     * Must run before setContentView, so the views are inflated with the app theme.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
