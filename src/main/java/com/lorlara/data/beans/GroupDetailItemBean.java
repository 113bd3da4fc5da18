/*
 * Holds one entry of a group's detail as five strings (id, missPerson, nickname, avatar,
 * founderId), each stored exactly as passed with no checks, so any field never set stays null.
 */
package com.lorlara.data.beans;

public class GroupDetailItemBean {
    private String id;
    private String missPerson;
    private String nickname;
    /**
     * avatar is public, so code may read or replace it directly; setAvatar writes this same field.
     */
    public String avatar;
    private String founderId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMissPerson() {
        return missPerson;
    }

    public void setMissPerson(String missPerson) {
        this.missPerson = missPerson;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFounderId(String founderId) {
        this.founderId = founderId;
    }
}
