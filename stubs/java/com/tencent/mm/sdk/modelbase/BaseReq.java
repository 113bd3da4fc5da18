// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (no registry serves the old SDK).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
