/*
 * Serializable holder for a user's card: whether one is bound, its balance and its face number.
 */
package com.lorlara.data.beans;

import java.io.Serializable;

/**
 * 卡信息类
 */
public class CardBean implements Serializable {
    private static final long serialVersionUID = 356506796524366978L;
    public boolean haveCard;//绑卡标志
    public double balance;//卡余额
    public String cardFaceNo;//卡号
}
