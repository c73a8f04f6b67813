/*
 * Carries a user's home-screen state as parsed by Gson: coin balance and per-message cost, chat
 * and contact limits with their used counts, plan and subscription labels, account flags and popup
 * texts. Gson fills the fields straight from the @SerializedName keys, so parsing does not go
 * through the setters. Most getters pass the stored value through and may return null. The coin,
 * promo-coin, purchase and flag getters instead substitute 0, 0.0f or false for a missing value,
 * so they never return null even though the field itself stays null.
 */
package com.quaribex.video.livechat.model.UserHomeData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserHomeBean {

    @SerializedName("caution")
    @Expose
    private String caution;
    /**
     * chatLimit and usedChatLimit, like contactsLimit and usedContactsLimit, arrive as separate
     * counts. Nothing here compares them or derives a remaining amount, so a caller working that
     * out has to null-check both, since neither getter has a default.
     */
    @SerializedName("chatLimit")
    @Expose
    private Integer chatLimit;
    @SerializedName("coin")
    @Expose
    private Integer coin;
    @SerializedName("coinPerMessage")
    @Expose
    private Integer coinPerMessage;
    @SerializedName("contactsLimit")
    @Expose
    private Integer contactsLimit;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    /**
     * Held as a String rather than a number, so it comes back as text and any arithmetic needs a
     * parse first.
     */
    @SerializedName("fairusageMinutes")
    @Expose
    private String fairusageMinutes;
    @SerializedName("freecoinDescription")
    @Expose
    private String freecoinDescription;
    @SerializedName("freecoinDisclaimer")
    @Expose
    private String freecoinDisclaimer;
    @SerializedName("freecoinHeading")
    @Expose
    private String freecoinHeading;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("isGuest")
    @Expose
    private Boolean isGuest;
    @SerializedName("isPremium")
    @Expose
    private Boolean isPremium;
    @SerializedName("isVip")
    @Expose
    private Boolean isVip;
    /**
     * Unlike the String "message" of the other response beans, this key is parsed as an Integer,
     * so a non-numeric value under it makes Gson throw JsonSyntaxException for the whole response.
     */
    @SerializedName("message")
    @Expose
    private Integer message;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("offerTab")
    @Expose
    private Boolean offerTab;
    @SerializedName("planName")
    @Expose
    private String planName;
    @SerializedName("popup")
    @Expose
    private String popup;
    @SerializedName("promoCoinsReceived")
    @Expose
    private Integer promoCoinsReceived;
    @SerializedName("promoCoinsUsed")
    @Expose
    private Integer promoCoinsUsed;
    /**
     * Float, so fractional amounts survive parsing, and getPurchasesValue reports a missing value
     * as 0.0f.
     */
    @SerializedName("purchasesValue")
    @Expose
    private Float purchasesValue;
    @SerializedName("saasPlanId")
    @Expose
    private Integer saasPlanId;
    @SerializedName("showPopup")
    @Expose
    private Boolean showPopup;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("totalMessage")
    @Expose
    private Integer totalMessage;
    @SerializedName("totalPurchases")
    @Expose
    private Integer totalPurchases;
    @SerializedName("usedChatLimit")
    @Expose
    private Integer usedChatLimit;
    @SerializedName("usedContactsLimit")
    @Expose
    private Integer usedContactsLimit;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("userType")
    @Expose
    private String userType;
    @SerializedName("version")
    @Expose
    private Integer version;

    public String getCaution() {
        return caution;
    }

    public Integer getChatLimit() {
        return chatLimit;
    }

    /**
     * Reports a missing balance as 0 so that arithmetic on it cannot unbox null. For example, a
     * response without "coin" gives getCoin() == 0 while the field still holds null.
     */
    public Integer getCoin() {
        if (coin == null)
            return 0;
        else
            return coin;
    }

    public Integer getCoinPerMessage() {
        return coinPerMessage;
    }

    public Integer getContactsLimit() {
        return contactsLimit;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFairusageMinutes() {
        return fairusageMinutes;
    }

    public String getFreecoinDescription() {
        return freecoinDescription;
    }

    public String getFreecoinDisclaimer() {
        return freecoinDisclaimer;
    }

    public String getFreecoinHeading() {
        return freecoinHeading;
    }

    public String getImage() {
        return image;
    }

    public Boolean getIsGuest() {
        if (isGuest == null)
            return false;
        else
            return isGuest;
    }

    public Integer getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns a primitive boolean, so the null check is what keeps auto-unboxing from throwing
     * when "offerTab" is absent, and the result is then false.
     */
    public boolean getOfferTab() {
        if (offerTab == null)
            return false;
        else
            return offerTab;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPopup() {
        return popup;
    }

    public Boolean getPremium() {
        if (isPremium == null)
            return false;
        else
            return isPremium;
    }

    /**
     * This field, like promoCoinsUsed, purchasesValue, totalPurchases, isPremium and isVip, has no
     * setter and nothing else in the class assigns it, so its value comes from parsing. Absent, it
     * reads as 0.
     */
    public Integer getPromoCoinsReceived() {
        if (promoCoinsReceived == null)
            return 0;
        else
            return promoCoinsReceived;
    }

    public Integer getPromoCoinsUsed() {
        if (promoCoinsUsed == null)
            return 0;
        else
            return promoCoinsUsed;
    }

    public Float getPurchasesValue() {
        if (purchasesValue == null)
            return 0.0f;
        else
            return purchasesValue;
    }

    public Integer getSaasPlanId() {
        return saasPlanId;
    }

    /**
     * The same primitive-boolean unboxing guard as getOfferTab, so a null "showPopup" reads as
     * false.
     */
    public boolean getShowPopup() {
        if (showPopup == null)
            return false;
        else
            return showPopup;
    }

    public String getSubscription() {
        return subscription;
    }

    public Integer getTotalMessage() {
        return totalMessage;
    }

    /**
     * Defaults to 0 like getCoin, so a user with no purchase data reads as having 0 purchases
     * rather than null.
     */
    public Integer getTotalPurchases() {
        if (totalPurchases == null)
            return 0;
        else
            return totalPurchases;
    }

    public Integer getUsedChatLimit() {
        return usedChatLimit;
    }

    public Integer getUsedContactsLimit() {
        return usedContactsLimit;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * No default here: like the other getters without a null check, this returns null when the key
     * is absent, so comparing it with an int unboxes it and can throw.
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * Returns Boolean but never null, because a missing "isVip" is turned into false here.
     */
    public Boolean getVip() {
        if (isVip == null)
            return false;
        else
            return isVip;
    }

    public void setCaution(String caution) {
        this.caution = caution;
    }

    public void setChatLimit(Integer chatLimit) {
        this.chatLimit = chatLimit;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public void setCoinPerMessage(Integer coinPerMessage) {
        this.coinPerMessage = coinPerMessage;
    }

    public void setContactsLimit(Integer contactsLimit) {
        this.contactsLimit = contactsLimit;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFairusageMinutes(String fairusageMinutes) {
        this.fairusageMinutes = fairusageMinutes;
    }

    public void setFreecoinDescription(String freecoinDescription) {
        this.freecoinDescription = freecoinDescription;
    }

    public void setFreecoinDisclaimer(String freecoinDisclaimer) {
        this.freecoinDisclaimer = freecoinDisclaimer;
    }

    public void setFreecoinHeading(String freecoinHeading) {
        this.freecoinHeading = freecoinHeading;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsGuest(Boolean isGuest) {
        this.isGuest = isGuest;
    }

    public void setMessage(Integer message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfferTab(Boolean offerTab) {
        this.offerTab = offerTab;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public void setSaasPlanId(Integer saasPlanId) {
        this.saasPlanId = saasPlanId;
    }

    public void setShowPopup(Boolean showPopup) {
        this.showPopup = showPopup;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public void setTotalMessage(Integer totalMessage) {
        this.totalMessage = totalMessage;
    }

    public void setUsedChatLimit(Integer usedChatLimit) {
        this.usedChatLimit = usedChatLimit;
    }

    public void setUsedContactsLimit(Integer usedContactsLimit) {
        this.usedContactsLimit = usedContactsLimit;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }


}
