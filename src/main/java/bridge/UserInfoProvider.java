package bridge;

/**
 * The signed-in user, for modules outside the app screens.
 */
public interface UserInfoProvider {
    String getUserToken();

    String getMyUid();

    boolean hasEnoughCoins();
}
