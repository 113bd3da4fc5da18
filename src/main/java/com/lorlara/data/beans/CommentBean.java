/*
 * Holds one comment: author avatar and nickname, content, creation time, id and a cursor.
 */
package com.lorlara.data.beans;

public class CommentBean {
    /**
     * The public fields also have accessors, and both reach the same value.
     */
    public String avatar;
    public String content;
    public String created;
    /**
     * A boxed Long, so an unset cursor stays null, and unboxing it into a long would throw
     * NullPointerException.
     */
    private Long cursor;
    public String id;
    public String nickname;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public Long getCursor() {
        return cursor;
    }

    public void setCursor(Long cursor) {
        this.cursor = cursor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
