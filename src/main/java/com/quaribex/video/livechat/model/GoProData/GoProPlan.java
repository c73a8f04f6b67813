/*
 * Groups plans within the plans response: a name, a list of feature strings, a list of OptionsBean
 * entries and the GoPlanData plans themselves, all filled by Gson from the matching JSON keys.
 */
package com.quaribex.video.livechat.model.GoProData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoProPlan {

    @SerializedName("feature")
    @Expose
    private List<String> feature = null;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("options")
    @Expose
    private List<OptionsBean> options;
    @SerializedName("plan")
    @Expose
    private List<GoPlanData> plan = null;
    /**
     * Stays null, not 0, when the "version" key is missing.
     */
    @SerializedName("version")
    @Expose
    private Integer version;
    public List<String> getFeature() {
        return feature;
    }

    public String getName() {
        return name;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public List<GoPlanData> getPlan() {
        return plan;
    }

    public Integer getVersion() {
        return version;
    }

    public void setFeature(List<String> feature) {
        this.feature = feature;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public void setPlan(List<GoPlanData> plan) {
        this.plan = plan;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

}
