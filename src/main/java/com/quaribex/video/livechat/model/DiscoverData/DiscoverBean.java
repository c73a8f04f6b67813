/*
 * Gson model for a discover reply: a status code and a list of DiscoverInfo entries, read from the
 * JSON keys status and users.
 */
package com.quaribex.video.livechat.model.DiscoverData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoverBean {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("users")
    @Expose
    private List<DiscoverInfo> users = null;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<DiscoverInfo> getUsers() {
        return users;
    }

    public void setUsers(List<DiscoverInfo> users) {
        this.users = users;
    }

}
