package com.beldania.repeater.model;

/**
 * 服务器返回的结果: success, msg 和 obj (obj 的类型由请求决定)
 */
public class Result<T> {

    private boolean success;

    private String msg;

    private T obj;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getObj() {
        return obj;
    }
}
