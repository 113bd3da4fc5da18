/*
 * A read-only user record of strings with getters only and no setters or constructor. Its private
 * fields stay null unless filled by something outside these methods, such as reflection.
 */
package com.lorlara.data.beans;

public class UserInfo {
    private String avatar;
    private String cookise;
    private String email;
    private String id;
    private String nickname;
    private String phone;

    public String getAvatar() {
        return avatar;
    }

    public String getCookise() {
        return cookise;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }
}
