package bridge;

/**
 * The values the app sends with every request.
 */
public interface AppInfoProvider {
    String getAppVersion();

    String getPlatformId();

    boolean isDebugMode();
}
