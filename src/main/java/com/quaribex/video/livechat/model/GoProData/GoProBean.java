/*
 * Top-level Gson model of a plans response. It holds a status code, an availableCoins count, a
 * currency string and, under the key "data", a list of GoProPlan groups, each of which nests its
 * own GoPlanData entries and options.
 */
package com.quaribex.video.livechat.model.GoProData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoProBean {

    @SerializedName("availableCoins")
    @Expose
    private Integer availableCoins;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("data")
    @Expose
    private List<GoProPlan> data = null;
    @SerializedName("status")
    @Expose
    private Integer status;

    public Integer getAvailableCoins() {
        return availableCoins;
    }

    public String getCurrency() {
        return currency;
    }

    public List<GoProPlan> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public void setAvailableCoins(Integer availableCoins) {
        this.availableCoins = availableCoins;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setData(List<GoProPlan> data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
