/*
 * Immutable pair of a user's id and email, as DBAccess.getUser builds it from the user table.
 */
package com.lanletia.models;

public class User {

    private final String userID;
    private final String email;

    public User(String userID, String email) {
        this.userID = userID;
        this.email = email;
    }

    public String getUserID() {
        return userID;
    }

    public String getEmail() {
        return email;
    }
}
