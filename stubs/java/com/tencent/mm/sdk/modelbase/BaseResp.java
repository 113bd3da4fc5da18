// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (no registry serves the old SDK).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public abstract int getType();
}
