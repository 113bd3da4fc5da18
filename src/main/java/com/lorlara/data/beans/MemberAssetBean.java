/*
 * Four public fields, Java-serializable, no methods; it has the same fields as MemberInfoBean but
 * is a separate type.
 */
package com.lorlara.data.beans;

import java.io.Serializable;

/**
 * 会员信息等级信息
 */
public class MemberAssetBean implements Serializable {

    private static final long serialVersionUID = 4665788044094416623L;
    public String id;
    public String needScore;
    public String levelDesc;
    public int level;

}
