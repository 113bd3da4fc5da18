package com.lorlara.newLorlara.models.net;

/**
 * A reply envelope {"code":..., "data":...} with its payload typed.
 */
public class RequestDto<T> {
    private int code;
    private T data;
}
