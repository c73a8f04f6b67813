/*
 * Holds the id, message and status that Gson reads from a JSON reply, each field bound to its JSON
 * key by SerializedName, with plain getters and setters.
 */
package com.quaribex.video.livechat.model.resentOtp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResendOtpValue {

    /**
     * The Integer fields are boxed, so a reply without the key leaves them null rather than 0.
     */
    @SerializedName("id")
    @Expose()
    private Integer id;

    @SerializedName("message")
    @Expose()
    private String message;

    @SerializedName("status")
    @Expose()
    private Integer status;

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
