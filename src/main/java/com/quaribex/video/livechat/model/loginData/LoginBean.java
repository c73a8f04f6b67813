/*
 * Holds the result of a login call as parsed by Gson: a status code and message, redirect,
 * currency and user-type strings, an id, and token and uid strings. Every getter returns its field
 * unchanged and every setter overwrites it, with no defaults. Any key the response leaves out
 * therefore reads back as null.
 */
package com.quaribex.video.livechat.model.loginData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginBean {

    /**
     * cometToken and cometUid come from their own keys and are independent of token and myId, and
     * nothing here links them.
     */
    @SerializedName("cometToken")
    @Expose
    private String cometToken;
    @SerializedName("cometUid")
    @Expose
    private String cometUid;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("myId")
    @Expose
    private String myId;
    @SerializedName("redirect")
    @Expose
    private String redirect;
    /**
     * Boxed Integer, so comparing getStatus() to an int literal unboxes it and throws
     * NullPointerException if the response had no "status" key.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("userType")
    @Expose
    private String userType;

    public String getCometToken() {
        return cometToken;
    }

    public String getCometUid() {
        return cometUid;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMessage() {
        return message;
    }

    public String getMyId() {
        return myId;
    }

    public String getRedirect() {
        return redirect;
    }

    public Integer getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUserType() {
        return userType;
    }

    public void setCometToken(String cometToken) {
        this.cometToken = cometToken;
    }

    public void setCometUid(String cometUid) {
        this.cometUid = cometUid;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }


}
