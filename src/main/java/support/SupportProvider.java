package support;

import android.content.Context;

/**
 * The support chat: its key and the screen that opens it.
 */
public interface SupportProvider {
    String getSupportKey();

    void showSupportChat(Context context);
}
