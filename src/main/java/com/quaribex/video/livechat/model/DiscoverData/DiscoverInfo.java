/*
 * Gson model for one user in the discover list. Each field comes from the JSON key of the same
 * name, except status, which is filled from onlineStatus. Getters and setters pass values through,
 * except isExclusive and isFollowing, which turn a missing value into false.
 */
package com.quaribex.video.livechat.model.DiscoverData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscoverInfo {

    @SerializedName("userId")
    @Expose
    private String userId;
    /**
     * Filled from the key onlineStatus, so getStatus and setStatus read and write that key's
     * value.
     */
    @SerializedName("onlineStatus")
    @Expose
    private Integer status;
    /**
     * A primitive int, so an entry without isLive reads as 0, while the boxed fields stay null.
     */
    @SerializedName("isLive")
    @Expose
    private int isLive;
    /**
     * A Float, so a missing score is null rather than 0 and must be checked before unboxing.
     */
    @SerializedName("feedbackScore")
    @Expose
    private Float feedbackScore;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("countryName")
    @Expose
    private String countryName;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("caution")
    @Expose
    private String caution;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Read from the key isOnline and kept apart from the onlineStatus value in status; nothing
     * here makes the two agree.
     */
    @SerializedName("isOnline")
    @Expose
    private Boolean isOnline;
    @SerializedName("video")
    @Expose
    private String video;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("location")
    @Expose
    private String location;
    /**
     * Kept as the string sent; no number parsing happens here.
     */
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("exclusive")
    @Expose
    private Boolean exclusive;
    @SerializedName("interest")
    @Expose
    private String interest;
    @SerializedName("isFollowing")
    @Expose
    private Boolean isFollowing;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public Float getFeedbackScore() {
        return feedbackScore;
    }

    public void setFeedbackScore(Float feedbackScore) {
        this.feedbackScore = feedbackScore;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCaution() {
        return caution;
    }

    public void setCaution(String caution) {
        this.caution = caution;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Returns false, never null, when the key was absent or null; for example, null gives false
     * and true gives true.
     */
    public Boolean isExclusive() {
        return exclusive != null && exclusive;
    }
    /**
     * Accepts null, which isExclusive then reports as false.
     */
    public void setExclusive(Boolean exclusive) {
        this.exclusive = exclusive;
    }
    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    /**
     * Same null-to-false rule as isExclusive.
     */
    public Boolean isFollowing() {
        return isFollowing != null && isFollowing;
    }

    /**
     * Stores the value as given; a null is read back as false by isFollowing.
     */
    public void setIsFollowing(Boolean isFollowing) {
        this.isFollowing = isFollowing;
    }
}
