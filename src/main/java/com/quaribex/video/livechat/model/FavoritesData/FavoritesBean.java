/*
 * Gson model of a favourites response, holding an integer status and a list of FavoritesDatum
 * entries read from the JSON key "messages".
 */
package com.quaribex.video.livechat.model.FavoritesData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoritesBean{

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("messages")
    @Expose
    private List<FavoritesDatum> messages = null;

    public List<FavoritesDatum> getMessages() {
        return messages;
    }

    public void setMessages(List<FavoritesDatum> messages) {
        this.messages = messages;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
