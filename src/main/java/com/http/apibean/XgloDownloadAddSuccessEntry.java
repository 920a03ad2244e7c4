/*
 * The P2P service's answer when a download is added: a stream id plus an int status code.
 */
package com.http.apibean;

/**
 * P2P 服务添加下载的返回：resource 为流 id
 */
public class XgloDownloadAddSuccessEntry {
    private String resource;
    private int status;

    public String getResource() {
        return resource;
    }

    public int getStatus() {
        return status;
    }
}
