/*
 * Holds a user profile as Gson reads it from JSON, covering names, age, country, images,
 * interests, feedback score and online, live and follow state. Most fields are boxed and stay null
 * when their key is absent, but isLive is a primitive int and stays 0 instead. The two boolean
 * accessors isExclusive and isFollowing turn a missing value into false, while the other getters
 * and setters pass values through unchanged.
 */
package com.quaribex.video.livechat.model.MyProfileData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyProfileBean {

    @SerializedName("aboutMe")
    @Expose
    private String aboutMe;
    @SerializedName("age")
    @Expose
    private Integer age;
    @SerializedName("caution")
    @Expose
    private String caution;
    /**
     * This class has a getter for cometUid but no setter, so here the value comes from Gson
     * reading the "cometUid" key.
     */
    @SerializedName("cometUid")
    @Expose
    private String cometUid;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("countryName")
    @Expose
    private String countryName;
    @SerializedName("exclusive")
    @Expose
    private Boolean exclusive;
    /**
     * A Float that may be null, so unbox or format it only after a null check.
     */
    @SerializedName("feedbackScore")
    @Expose
    private Float feedbackScore;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Both imageAry and interest hold strings from JSON arrays and stay null, not empty, when
     * their key is absent.
     */
    @SerializedName("imageAry")
    @Expose
    private List<String> imageAry = null;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    @SerializedName("interest")
    @Expose
    private List<String> interest = null;
    @SerializedName("isFollowing")
    @Expose
    private Boolean isFollowing;

    /**
     * An int, while the related flags are Boolean, so an absent key leaves 0 rather than null, and
     * a JSON boolean under this key makes Gson fail to parse the whole profile.
     */
    @SerializedName("isLive")
    @Expose
    private int isLive;
    @SerializedName("isOnline")
    @Expose
    private Boolean isOnline;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Stored independently of the Boolean isOnline; nothing in this class keeps the two
     * consistent.
     */
    @SerializedName("onlineStatus")
    @Expose
    private Integer onlineStatus;
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("video")
    @Expose
    private Integer video;

    public String getAboutMe() {
        return aboutMe;
    }

    public Integer getAge() {
        return age;
    }

    public String getCaution() {
        return caution;
    }

    public String getCometUid() {
        return cometUid;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public Float getFeedbackScore() {
        return feedbackScore;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public List<String> getImageAry() {
        return imageAry;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getInterest() {
        return interest;
    }

    /**
     * Returns 0 when the payload had no isLive value, because the field is primitive.
     */
    public int getIsLive() {
        return isLive;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public String getUid() {
        return uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getVideo() {
        return video;
    }

    /**
     * Maps a null exclusive to false, so the result is true only when the JSON carried true or
     * setExclusive(true) was called. The return type is still the boxed Boolean, but this method
     * never returns null.
     */
    public Boolean isExclusive() {
        if (exclusive==null)
        {
            return false;
        }
        return exclusive;
    }

    /**
     * Applies the same null-to-false rule as isExclusive to isFollowing, so setIsFollowing(null)
     * reads back as false, not null.
     */
    public Boolean isFollowing() {
        if (isFollowing==null)
        {
            return false;
        }
        return isFollowing;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setCaution(String caution) {
        this.caution = caution;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * Null is accepted here and makes isExclusive report false.
     */
    public void setExclusive(Boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setFeedbackScore(Float feedbackScore) {
        this.feedbackScore = feedbackScore;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImageAry(List<String> imageAry) {
        this.imageAry = imageAry;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInterest(List<String> interest) {
        this.interest = interest;
    }

    public void setIsFollowing(Boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setVideo(Integer video) {
        this.video = video;
    }

}
