/*
 * Holds a JSON response made of a message, a numeric status and a list of NoPartnerInfo entries,
 * which Gson fills through the @SerializedName keys and the plain getters read back.
 */
package com.quaribex.video.livechat.model.NoPartnerData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoPartnerBean {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * This stays null, not empty, when the response has no "recommended" key, so check it before
     * iterating.
     */
    @SerializedName("recommended")
    @Expose
    private List<NoPartnerInfo> recommended = null;
    @SerializedName("status")
    @Expose
    private Integer status;

    public String getMessage() {
        return message;
    }

    public List<NoPartnerInfo> getRecommended() {
        return recommended;
    }

    public Integer getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRecommended(List<NoPartnerInfo> recommended) {
        this.recommended = recommended;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
