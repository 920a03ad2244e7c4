/*
 * Uploads one image file to upload/image as a form, along with a type value set in the
 * constructor. The answer's Bean carries the url the server returns.
 */
package com.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 * 上传图片（表单提交）
 */
public class UpdateImageApi implements IRequestApi {
    private int type;
    private File file;

    public UpdateImageApi(int type, File file) {
        this.type = type;
        this.file = file;
    }

    @Override
    public String getApi() {
        return "upload/image";
    }

    public static class Bean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
