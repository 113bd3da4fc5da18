/*
 * Four public String fields, all null until set, with no methods.
 */
package com.lorlara.data.beans;

/**
 * 会员卡信息
 *
 */
public class MemberCardBean {
    
    public String img;
    public String discount;
    public String denomination;
    public String id;
}
