/*
 * Four public fields, Java-serializable, no methods; PersonCenterDataBean holds one of these in
 * its member field.
 */
package com.lorlara.data.beans;

import java.io.Serializable;

/**
 * 会员信息等级信息
 *
 */
public class MemberInfoBean implements Serializable {

    private static final long serialVersionUID = 3387817243047935518L;

    public String id;
    public String needScore;
    public String levelDesc;
    public int level;
}
