/*
 * Serializable holder for one return reason: its text, an int status and whether a picture is
 * required. needPic defaults to false and status to 0 until set.
 */
package com.lorlara.ui.returngoods;

import java.io.Serializable;

public class ReturnTypeBean implements Serializable {
    private String content;
    private int status;
    private boolean needPic;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isNeedPic() {
        return needPic;
    }

    public void setNeedPic(boolean needPic) {
        this.needPic = needPic;
    }
}
