/*
 * Serializable snapshot of a user's account: growth value, balance, points, level, points still
 * needed to level up, card binding flag, and lists of card and member asset records, exposed
 * through plain getters and setters.
 */
package com.lorlara.data.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 用户相关信息类
 */
public class CustomerInfoBean implements Serializable {
    private static final long serialVersionUID = -735865587834516564L;
    private int grows;//成长值
    private String id;//当前账号
    /**
     * Balance is a String, unlike the int score fields, so it must be parsed before arithmetic.
     */
    private String balance;//账户余额
    private int score;//当前积分数
    private int memberLevel;//当前等级
    private int gapScore;//升级所差积分数
    private boolean haveCard;//绑卡标志 true:绑卡 false:不绑卡
    /**
     * Lists are stored and returned as given, so they stay null until set and callers share the
     * same list instance.
     */
    private List<CardInfoBean> cardInfo;
    private List<MemberAssetBean> allMember;

    public List<MemberAssetBean> getAllMember() {
        return allMember;
    }

    public void setAllMember(List<MemberAssetBean> allMember) {
        this.allMember = allMember;
    }

    public int getGrows() {
        return grows;
    }

    public void setGrows(int grows) {
        this.grows = grows;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public int getGapScore() {
        return gapScore;
    }

    public void setGapScore(int gapScore) {
        this.gapScore = gapScore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Static accessor for the serial version constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public boolean isHaveCard() {
        return haveCard;
    }

    public void setHaveCard(boolean haveCard) {
        this.haveCard = haveCard;
    }

    public List<CardInfoBean> getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(List<CardInfoBean> cardInfoList) {
        this.cardInfo = cardInfoList;
    }


}
