/*
 * Callback contract for one ad's lifecycle: load, show, exposure, click, video completion and
 * close, app wake-up and its failure, landing-page and Alipay reports, reward, and errors. Every
 * method receives the same requestId, orderId, thAppId and thAdsId strings, so an implementer can
 * match each event to its request. The two error methods also carry an integer code and a message.
 * In the shown code, only onJsSuccess and onJsFail are called, from BaseActivity's WebView client.
 */
package com.dormelor.sdk.activity;

public interface FnVideoListener {
    /**
     * 广告加载回调
     */
    void onLoad(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * 广告展示
     */
    void onShow(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * 广告曝光上报回调
     */
    void onExpose(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * 广告视频播放完成回调
     */
    void onComplete(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * 广告视频关闭回调
     */
    void onClose(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * 广告点击回调
     */
    void onClick(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * JS页面加载成功
     */
    void onJsSuccess(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * JS页面加载失败
     */
    void onJsFail(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * 广告拉起回调
     */
    void onWakeUp(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * 应用拉起失败
     */
    void onWakeUpError(String requestId, String orderId, String thAppId, String thAdsId, int errorCode, String errorMsg);

    /**
     * 广告错误回调
     */
    void onError(String requestId, String orderId, String thAppId, String thAdsId, int errorCode, String errorMsg);

    /**
     * 广告打开落地页上报
     */
    void openUrlReport(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * 广告支付宝上报
     */
    void alipayReport(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * 发放奖励上报
     */
    void onReward(String requestId, String orderId, String thAppId, String thAdsId);
}
