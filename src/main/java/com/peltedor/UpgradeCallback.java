/*
 * Handles the upgrade-info response: logs the result as JSON, stores it in AppConfigManager, then
 * calls MainActivity.checkUpgrade. checkUpgrade reads that stored bean to choose between the
 * upgrade dialog and the notice dialog.
 */
package com.peltedor;

import com.blankj.utilcode.util.GsonUtils;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.api.UpgrageApi;
import com.http.model.HttpData;
import com.other.AppConfigManager;
import com.other.Logger;

public class UpgradeCallback extends HttpCallbackProxy<HttpData<UpgrageApi.Bean>> {

    public final MainActivity activity;

    public UpgradeCallback(MainActivity activity, OnHttpListener callback) {
        super(callback);
        this.activity = activity;
    }

    @Override
    public void onHttpSuccess(HttpData<UpgrageApi.Bean> data) {
        Logger.logError("==========>>>> apiUpgrage " + GsonUtils.toJson(data.getResult()));
        // No success check comes first, so whatever getResult returns replaces the stored bean
        // before checkUpgrade reads it; super is not called.
        AppConfigManager.instance.setUpgradeBean(data.getResult());
        activity.checkUpgrade();
    }
}
