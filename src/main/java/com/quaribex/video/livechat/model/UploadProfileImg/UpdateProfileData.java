/*
 * Gson fills the single message field from the answer's message key; if the key is missing,
 * getMessage returns null.
 */
package com.quaribex.video.livechat.model.UploadProfileImg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a profile image upload.
 */
public class UpdateProfileData {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
