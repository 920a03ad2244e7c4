/*
 * Holds one task's resource id, status code, size and downloaded amount.
 */
package com.http.apibean;

/**
 * P2P 服务返回的单个下载任务信息
 */
public class XgloDownloadInfoEntry {
    private String resource;
    private int status;
    private long size;
    private long downloaded;
}
