package com.drabedex.legacystb.models;

/**
 * Credentials of the selected server, filled from the portal's server entry at login.
 */
public class LoginModel {

    private String user_name;
    private String password;

    public LoginModel() {
    }

    public String getPassword() {
        return password;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
