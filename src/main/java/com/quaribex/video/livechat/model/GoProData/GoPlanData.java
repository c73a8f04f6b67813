/*
 * Describes one purchasable plan as Gson reads it from JSON: identifiers for the plan and its
 * store product, price and coin amounts, subscription flags and display texts. It is a plain
 * holder whose fields are filled on deserialization or through the setters and handed back
 * unchanged by the getters. No field is primitive, so missing keys leave fields null.
 */
package com.quaribex.video.livechat.model.GoProData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoPlanData {

    @SerializedName("coins")
    @Expose
    private Integer coins;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Both isSubscribed and isYearly are Boolean, so an absent key yields null, and an unboxed
     * check such as if (getIsYearly()) throws NullPointerException.
     */
    @SerializedName("isSubscribed")
    @Expose
    private Boolean isSubscribed;
    @SerializedName("isYearly")
    @Expose
    private Boolean isYearly;
    @SerializedName("planExplanation")
    @Expose
    private String planExplanation;
    @SerializedName("planId")
    @Expose
    private String planId;
    @SerializedName("premiumText")
    @Expose
    private String premiumText;
    /**
     * A Float, so a price such as 4.99 is held as the nearest float value rather than exactly;
     * convert it before using it in money sums.
     */
    @SerializedName("price")
    @Expose
    private Float price;
    @SerializedName("savings")
    @Expose
    private Integer savings;
    /**
     * The strings sku and skuType are stored without any check on their content; matching them to
     * a product is up to the caller.
     */
    @SerializedName("sku")
    @Expose
    private String sku;
    @SerializedName("skuType")
    @Expose
    private String skuType;
    /**
     * This plan-level version is separate from the version field on GoProPlan, and each is parsed
     * from its own JSON object.
     */
    @SerializedName("version")
    @Expose
    private Integer version;
    /**
     * The strings vipMaintext and vipText are copied from the payload as given.
     */
    @SerializedName("vipMaintext")
    @Expose
    private String vipMaintext;
    @SerializedName("vipText")
    @Expose
    private String vipText;

    public Integer getCoins() {
        return coins;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    public Boolean getIsYearly() {
        return isYearly;
    }

    public String getPlanExplanation() {
        return planExplanation;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPremiumText() {
        return premiumText;
    }

    public Float getPrice() {
        return price;
    }

    public Integer getSavings() {
        return savings;
    }

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public Integer getVersion() {
        return version;
    }

    public String getVipMaintext() {
        return vipMaintext;
    }

    public String getVipText() {
        return vipText;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsSubscribed(Boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public void setIsYearly(Boolean isYearly) {
        this.isYearly = isYearly;
    }

    public void setPlanExplanation(String planExplanation) {
        this.planExplanation = planExplanation;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPremiumText(String premiumText) {
        this.premiumText = premiumText;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public void setSavings(Integer savings) {
        this.savings = savings;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setVipMaintext(String vipMaintext) {
        this.vipMaintext = vipMaintext;
    }

    public void setVipText(String vipText) {
        this.vipText = vipText;
    }

}
