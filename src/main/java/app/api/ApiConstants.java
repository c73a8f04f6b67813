package app.api;

/**
 * Addresses of the app's server API, the support key and the request timeouts. The server's base
 * address is a setting: it points at this machine (loopback) and is changed with setBase, which
 * recomputes every address. Names that stand for the same address or timeout share its value.
 */
public class ApiConstants {

    public static final String SUPPORT_KEY = "local-support";

    public static final int TIMEOUT_MS = 30000;
    public static final int REQUEST_TIMEOUT_MS = TIMEOUT_MS;
    public static final int REQUEST_TIMEOUT = TIMEOUT_MS;
    public static final int RETRY_TIMEOUT_MS = TIMEOUT_MS;
    public static final int requestTimeoutMs = TIMEOUT_MS;
    public static final int retryTimeoutMs = TIMEOUT_MS;

    /** Base of every address below and of the Retrofit client, ending in "/v1/". */
    public static String API_BASE;

    public static String guestLoginUrl;
    public static String loginUrl;
    public static String LOGIN_URL;
    public static String USER_BY_TOKEN_URL;
    public static String interestsUrl;
    public static String submitInterestsUrl;
    public static String GENDERS_URL;
    public static String PROFILE_URL;
    public static String PROFILE_UPDATE_URL;
    public static String UPDATE_PROFILE_URL;
    public static String USER_HOME_URL;
    /** Contact check before a chat, a profile's details or a call status ("/<user id>"). */
    public static String PROFILE_DETAILS_URL;
    public static String VIDEO_CALL_URL;
    public static String CALL_STATUS_URL;
    public static String USER_PROFILE_URL;
    /** Start of a video call ("/<user id>"). */
    public static String CALL_INIT_URL;
    public static String CALL_URL;
    public static String COIN_CALL_URL;
    public static String URL_VIDEOCALL;
    public static String FRIEND_URL;
    public static String PLANS_URL;
    /** The message list (FavoritesFragment pages it with "?page="); NOTIFICATION_URL + "/<id>" reads or deletes one. */
    public static String BASE_URL;
    public static String NOTIFICATION_URL;

    static {
        setBase("http://127.0.0.1:8080/v1/");
    }

    public static void setBase(String base) {
        API_BASE = base.endsWith("/") ? base : base + "/";
        guestLoginUrl = API_BASE + "guests";
        loginUrl = LOGIN_URL = API_BASE + "login";
        USER_BY_TOKEN_URL = API_BASE + "users/by-token";
        interestsUrl = API_BASE + "interests";
        submitInterestsUrl = API_BASE + "profiles/interests";
        GENDERS_URL = API_BASE + "genders";
        PROFILE_URL = PROFILE_UPDATE_URL = UPDATE_PROFILE_URL = API_BASE + "profiles";
        USER_HOME_URL = API_BASE + "home";
        PROFILE_DETAILS_URL = VIDEO_CALL_URL = CALL_STATUS_URL = USER_PROFILE_URL = API_BASE + "contacts";
        CALL_INIT_URL = CALL_URL = COIN_CALL_URL = URL_VIDEOCALL = API_BASE + "calls/start";
        FRIEND_URL = API_BASE + "friends";
        PLANS_URL = API_BASE + "plans";
        BASE_URL = NOTIFICATION_URL = API_BASE + "notifications";
    }
}
