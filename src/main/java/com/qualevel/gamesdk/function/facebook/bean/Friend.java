package com.qualevel.gamesdk.function.facebook.bean;

/**
 * A Facebook friend who can be invited: the invite token, the name and the picture URL.
 */
public class Friend {

    private String token;
    private String name;
    private String picture;

    /**
     * Returns the value set by setToken. All fields stay null until they are set.
     */
    public String getTokenId() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
