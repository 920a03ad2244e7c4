/*
 * Integer result codes for success, error, response error and timeout.
 */
package com.dormelor.sdk.common.network.core;

/**
 * 网络请求响应码
 */
public interface HttpCode {

    int CODE_ERROR = 201;
    int CODE_OK = 200;
    int CODE_RESPONSE_ERROR = 202;
    int CODE_TIME_OUT = 203;
}
