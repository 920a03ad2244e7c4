/*
 * Network constants: server success code 0, 3000 ms connect and read timeouts, maxRetry of 1,
 * response field names, and the debug switch.
 */
package com.dormelor.sdk.common.network.core;

/**
 * http中的网络配置
 */
public interface HttpConf {

    int codeResponseSuccess = 0;
    int connectionTime = 3000;
    int readTimeout = 3000;
    int maxRetry = 1;

    String codeField = "code";
    String messageField = "msg";
    String dataField = "data";
    String signField = "sign";
    boolean isDebug = false;
}
