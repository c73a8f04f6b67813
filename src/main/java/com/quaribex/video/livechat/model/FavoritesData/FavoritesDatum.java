/*
 * Maps one entry of the favourites "messages" array from JSON through Gson, with each key bound by
 * @SerializedName to the field below it. Every field is a boxed type or String, so any key missing
 * from the payload leaves its field null and its getter returns null. The getters and setters only
 * read and write the fields; nothing is validated or converted.
 */
package com.quaribex.video.livechat.model.FavoritesData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavoritesDatum {

    @SerializedName("action")
    @Expose
    private Integer action;
    /**
     * The fields balance, coins and duration are kept as strings exactly as the JSON gives them,
     * so any arithmetic on them needs parsing by the caller.
     */
    @SerializedName("balance")
    @Expose
    private String balance;
    @SerializedName("channelId")
    @Expose
    private String channelId;
    @SerializedName("coins")
    @Expose
    private String coins;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("favouriteId")
    @Expose
    private Integer favouriteId;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("incomingId")
    @Expose
    private Integer incomingId;
    /**
     * A Boolean, not a boolean, so a missing "isRead" gives null, and unboxing it in a condition
     * throws NullPointerException.
     */
    @SerializedName("isRead")
    @Expose
    private Boolean isRead;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("timeAt")
    @Expose
    private String timeAt;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("type")
    @Expose
    private Integer type;
    /**
     * Stays null, not 0, when "unreadCount" is absent.
     */
    @SerializedName("unreadCount")
    @Expose
    private Integer unreadCount;
    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("videoCallId")
    @Expose
    private Integer videoCallId;

    public Integer getAction() {
        return action;
    }

    public String getBalance() {
        return balance;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCoins() {
        return coins;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Returns the Integer field typed as Object, so callers must cast it back to Integer to
     * compare or do arithmetic, while the setter takes an Integer.
     */
    public Object getFavouriteId() {
        return favouriteId;
    }

    public Integer getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Like getFavouriteId, hands the Integer back typed as Object, so a cast is needed.
     */
    public Object getIncomingId() {
        return incomingId;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getTimeAt() {
        return timeAt;
    }

    public String getToken() {
        return token;
    }

    public Integer getType() {
        return type;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getVideoCallId() {
        return videoCallId;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Stores the Integer as given; reading it back goes through the Object-typed getter.
     */
    public void setFavouriteId(Integer favouriteId) {
        this.favouriteId = favouriteId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIncomingId(Integer incomingId) {
        this.incomingId = incomingId;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimeAt(String timeAt) {
        this.timeAt = timeAt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setVideoCallId(Integer videoCallId) {
        this.videoCallId = videoCallId;
    }

}
