/*
 * Holds login details: a user name, a password, an int user type and two boolean flags. The flags
 * have setters only, and userType reads 0 until set.
 */
package com.lorlara.data.beans;

public class UserBean {
    private String password;
    private String userName;
    /**
     * No range check; any int is stored.
     */
    private int userType;
    private boolean autoLogin;
    private boolean remPass;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setRemPass(boolean remPass) {
        this.remPass = remPass;
    }
}
