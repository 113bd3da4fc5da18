/*
 * Java-serializable holder of public fields that group a MemberInfoBean, a CustomerInfoBean, a
 * coupon count, a nextMember string and a list of MemberCardBean.
 */
package com.lorlara.data.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心的资料信息
 *
 */
public class PersonCenterDataBean implements Serializable {

    private static final long serialVersionUID = -1174401606516748913L;

    public MemberInfoBean member;

    public CustomerInfoBean asset;

    public int couponCount;
    public String nextMember;

    /**
     * Not initialized, so this is null until assigned.
     */
    public List<MemberCardBean> cards;
}
