/*
 * Handles the download play-URL response. A check URL opens a verification dialog that can retry
 * the request. Otherwise the episode bean gets the returned ck and URL, and loadVideoStart starts
 * the download.
 */
package com.peltedor;

import android.text.TextUtils;

import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.apibean.XgloVideoBean;
import com.http.model.HttpData;
import com.other.ShareHelper;

public class VodUrlCallback extends HttpCallbackProxy<HttpData<XgloVideoBean>> {
    public final DetailActivity activity;
    public final XgloVideoBean bean;
    public final int position;

    public VodUrlCallback(DetailActivity activity, OnHttpListener listener, XgloVideoBean videoBean, int position) {
        super(listener);
        this.activity = activity;
        this.bean = videoBean;
        this.position = position;
    }

    @Override
    public void onHttpSuccess(HttpData<XgloVideoBean> result) {
        if (result.isRequestSuccess()) {
            if(!TextUtils.isEmpty(result.getResult().getCheck_url())) {
                ShareHelper.instance.showCustomDialog(activity, result.getResult().getCheck_url(), new VodUrlDialogCallback(this));
            } else {
                // The bean is changed in place. When the call comes from eventVideoDownload, that
                // bean is the episode list entry itself.
                bean.setCk(result.getResult().getCk());
                bean.setVod_url(result.getResult().getVod_url());
                activity.loadVideoStart(bean, position);
            }
        }
    }
}
