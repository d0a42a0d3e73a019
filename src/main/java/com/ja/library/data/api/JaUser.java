package com.ja.library.data.api;

/**
 * Fields are public and mutable. The constructor accepts null uid or token without checks.
 */
public class JaUser {
    public String uid;
    public String token;
    public long overTime;

    public JaUser(String uid, String token, long overTime) {
        this.uid = uid;
        this.token = token;
        this.overTime = overTime;
    }
}
