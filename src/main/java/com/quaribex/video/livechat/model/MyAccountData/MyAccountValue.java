/*
 * Holds the profile fields as plain mutable properties with getter and setter pairs and no logic.
 * isGuest is a boxed Boolean, so an answer without that key leaves it null rather than false.
 */
package com.quaribex.video.livechat.model.MyAccountData;

/**
 * The user's own profile, read with Jackson from the profile request (setters are what Jackson fills).
 */
public class MyAccountValue {

    private String firstName;
    private String lastName;
    private String image;
    private String email;
    private String gender;
    private String bio;
    /**
     * Kept as the string the answer holds; no date parsing happens here.
     */
    private String dob;
    private Boolean isGuest;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * Jackson takes the property name isGuest from the getIsGuest and setIsGuest pair, so the JSON
     * key has to be isGuest.
     */
    public Boolean getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(Boolean isGuest) {
        this.isGuest = isGuest;
    }
}
