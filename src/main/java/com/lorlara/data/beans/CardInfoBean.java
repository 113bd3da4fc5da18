/*
 * Serializable record of one membership card, linking a record id and a user id to two card
 * numbers.
 */
package com.lorlara.data.beans;

import java.io.Serializable;

/**
 * 会员卡信息类
 */
public class CardInfoBean implements Serializable {
    private static final long serialVersionUID = 8564914868135854905L;
    public String id;
    public String userId;
    public String vipCardNo;
    public String cardFaceNo;
}
