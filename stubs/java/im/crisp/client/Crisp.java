// Stand-in for the Crisp chat SDK (im.crisp:crisp-sdk, not served): keeps the website id and the user's session data.
package im.crisp.client;

import android.content.Context;

public final class Crisp {

    static String websiteId;
    static String userNickname;
    static String userAvatar;
    static String sessionSegment;

    private Crisp() {
    }

    public static void configure(Context context, String websiteId) {
        Crisp.websiteId = websiteId;
    }

    public static void setUserNickname(String nickname) {
        userNickname = nickname;
    }

    public static void setUserAvatar(String avatarUrl) {
        userAvatar = avatarUrl;
    }

    public static void setSessionSegment(String segment) {
        sessionSegment = segment;
    }
}
