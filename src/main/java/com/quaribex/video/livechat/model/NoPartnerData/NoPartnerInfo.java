/*
 * Describes one entry of the list carried by NoPartnerBean: profile text, age, country, name,
 * gender, images, an online flag and two separate id strings. Gson maps each JSON key named in
 * @SerializedName onto its field. The getters and setters only read and write those fields, with
 * no defaults, checks or conversion, so a getter returns null for any key the response leaves out.
 */
package com.quaribex.video.livechat.model.NoPartnerData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoPartnerInfo {

    @SerializedName("aboutMe")
    @Expose
    private String aboutMe;
    /**
     * Boxed Integer rather than int, so a missing "age" key reads back as null instead of 0, and
     * unboxing it without a check throws NullPointerException.
     */
    @SerializedName("age")
    @Expose
    private Integer age;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("countryName")
    @Expose
    private String countryName;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Kept separate from imageUrl, and neither is filled from the other, so a response may carry
     * one, both or neither.
     */
    @SerializedName("imageAry")
    @Expose
    private List<String> imageAry = null;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("interest")
    @Expose
    private String interest;
    /**
     * Boxed Boolean that is null when absent, so a bare if (getIsOnline()) throws
     * NullPointerException on a response without "isOnline".
     */
    @SerializedName("isOnline")
    @Expose
    private Boolean isOnline;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("location")
    @Expose
    private String location;
    /**
     * uid and userId are read from two distinct keys, and nothing here compares or copies one into
     * the other.
     */
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("video")
    @Expose
    private Integer video;

    public String getAboutMe() {
        return aboutMe;
    }

    public Integer getAge() {
        return age;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * object.
     */
    public List<String> getImageAry() {
        return imageAry;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInterest() {
        return interest;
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

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getVideo() {
        return video;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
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

    public void setInterest(String interest) {
        this.interest = interest;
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

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideo(Integer video) {
        this.video = video;
    }



}
