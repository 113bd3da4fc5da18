/*
 * Carries a participant's avatar and nickname as strings that stay null until set; implementing
 * Serializable lets instances pass through Java serialization together with both fields.
 */
package com.lorlara.data.beans;

import java.io.Serializable;

public class GroupParticipatorBean implements Serializable {
    private String avatar;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
