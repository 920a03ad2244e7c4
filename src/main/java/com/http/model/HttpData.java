/*
 * Generic wrapper that a response is parsed into: a status code, a message and typed data.
 * isRequestSuccess tests the code against 200.
 */
package com.http.model;

/**
 * 统一接口返回：{"code":200,"msg":"...","data":...}
 */
public class HttpData<T> {
    /** 请求成功的返回码 */
    private static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getResult() {
        return data;
    }

    /**
     * Any other code counts as failure, including 0 when the JSON has no code field.
     */
    public boolean isRequestSuccess() {
        return code == CODE_SUCCESS;
    }
}
