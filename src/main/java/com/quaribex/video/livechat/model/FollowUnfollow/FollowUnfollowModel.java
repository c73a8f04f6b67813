package com.quaribex.video.livechat.model.FollowUnfollow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a follow or unfollow request.
 */
public class FollowUnfollowModel {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
