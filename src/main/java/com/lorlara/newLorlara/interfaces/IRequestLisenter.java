/*
 * Generic callback: success delivers a RequestDto of T, and an error delivers an int type and a
 * string error code.
 */
package com.lorlara.newLorlara.interfaces;

import com.lorlara.newLorlara.models.net.RequestDto;

public interface IRequestLisenter<T> {

    void onSuccessData(RequestDto<T> reueDto);

    void onErrer(int type,String errorCode);
}
