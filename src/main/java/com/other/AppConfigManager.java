/*
 * Acts as one shared store of app-wide settings and helpers. It holds feature switches and upgrade
 * info pushed in from outside, keeps play positions and seen flags in SPUtils preferences, builds
 * URL strings from fragments chosen by appId, formats text for video items, and picks ads. The ad
 * methods form a chain: updateAdNumbers or resetAdNumbers write per-slot quotas and reset a
 * rotation index, canShowAd and isAdAvailable gate a slot, and pickAd walks that slot's SDK list
 * from the stored index, spends one unit of quota and moves the index on. The build*Url methods
 * also overwrite the matching parts arrays, so getLogUrl gives the per-app value only after
 * buildLogUrl has run.
 */
package com.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.BaseApp;
import com.CacheConfig;
import com.PrefKeys;
import com.peltedor.DetailActivity;
import com.zalrerex.xfeshg.KeyActivity;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.api.StatsLogin;
import com.http.api.SwitchApi;
import com.http.api.UpgrageApi;
import com.http.apibean.AdResp;
import com.http.apibean.XgloOpenStatus;
import com.http.apibean.XgloVideosEntity;
import com.zhongye.yc.yph.jj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppConfigManager {
    /**
     * Created eagerly, and every caller shares its public, mutable fields.
     */
    public static final AppConfigManager instance = new AppConfigManager();


    /**
     * Read from a string resource when the instance is built, so BaseApp must already be able to
     * supply resources at that point; it picks the branch in each URL builder.
     */
    public String appId = getStringRes(R.string.app_id);

    public UpgrageApi.Bean upgradeBean;

    /**
     * Stays null until setSwitchList is called; isModuleOpen catches the resulting exception and
     * reports the module as closed.
     */
    public List<SwitchApi.Bean> switchList;

    //控制广告使用
    public boolean useFallback = true;

    /**
     * Written by ShareHelper's copy action with the invite link taken from preferences.
     */
    public String inviteUrl = "";

    public int loadMode = 1;

    public void setSwitchList(List<SwitchApi.Bean> list) {
        switchList = list;
    }

    public void setUpgradeBean(UpgrageApi.Bean upgradeBean) {
        this.upgradeBean = upgradeBean;
    }

    /**
     * 记录播放位置：
     *
     * @param collectionId  collection_id
     * @param videoId       视频id
     * @param playPosition  播放位置
     */
    public void savePlayProgress(int collectionId, int videoId, long playPosition) {
        // Key is prefix + collectionId + "_" + videoId, e.g. collection 12, video 7 gives prefix +
        // "12_7"; the separator keeps pairs such as (1,23) and (12,3) on different keys.
        SPUtils.getInstance(PrefKeys.watchPositionKey).put(PrefKeys.watchPositionCollectionPrefix + collectionId + "_" + videoId, playPosition);
        Logger.logError("============>>>> 播放位置 纪录 " + collectionId + " && " + videoId + " --->>> " + playPosition);
    }

    /**
     * 获取播放位置:
     * @param collectionId collection_id
     * @param videoId 视频id
     * @return result
     */
    public long getPlayProgress(int collectionId, int videoId) {
        // Uses the same key scheme as savePlayProgress; when nothing was saved for the pair,
        // SPUtils' default value is returned.
        long result = SPUtils.getInstance(PrefKeys.watchPositionKey).getLong(PrefKeys.watchPositionCollectionPrefix + collectionId + "_" + videoId);
        Logger.logError("============>>>> 播放位置 读取 " + collectionId + " && " + videoId + " --->>> " + result);
        return result;
    }

    /**
     * 启动统计：
     * @param sdkType 类型
     */
    public void reportStatsLogin(int sdkType) {
        // A fire-and-forget POST tied to the lifecycle of the current top activity; a success is
        // only logged and a failure is ignored.
        EasyHttp.post(new ActivityLifecycle(ActivityUtils.getTopActivity())).api(new StatsLogin(sdkType))
                .request(new HttpCallbackProxy<>(new OnHttpListener() {
                    @Override
                    public void onHttpSuccess(Object result) {
                        Logger.logError("==========>>>");
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                    }
                }));
    }

    /**
     * 判断系统功能开关
     * @param module  功能的key xgloOpenStatus
     * @return result
     */
    public boolean isModuleOpen(XgloOpenStatus module) {
        // Maps the enum to a numeric module_id from 1 to 10; any other value keeps 0, so only a
        // switch entry with id 0 could match it.
        try {
            boolean result = false;
            List<SwitchApi.Bean> switchList = getSwitchList();
            int module_id = 0;
            if (module == XgloOpenStatus.SEARCH) {
                module_id = 1; //module_id ＝ 1, 搜索
            } else if (module == XgloOpenStatus.CATE) {
                module_id = 2; //module_id ＝ 2, 分类剧目
            } else if (module == XgloOpenStatus.TOPIC){
                module_id = 3; //module_id ＝ 3, 专题剧目
            } else if (module == XgloOpenStatus.RANK){
                module_id = 4; //module_id ＝ 4, 排行榜
            } else if (module == XgloOpenStatus.AUDIT){
                module_id = 5; //module_id ＝ 5, 审核通道
            } else if (module == XgloOpenStatus.PRIVACY){
                module_id = 6; //module_id ＝ 6, 隐私
            } else if (module == XgloOpenStatus.HISTORY){
                module_id = 7; //module_id ＝ 7, 播放历史
            } else if (module == XgloOpenStatus.INVITE){
                module_id = 8; //module_id ＝ 8, 邀请功能
            } else if (module == XgloOpenStatus.FEEDBACK){
                module_id = 9; //module_id ＝ 9, 意见反馈
            } else if (module == XgloOpenStatus.SEARCHRANK){
                module_id = 10; //module_id ＝ 10, 搜索版榜单
            }

            // The first entry with a matching id decides, and the break stops later duplicates
            // from overriding it; e.g. entries (3,is_open 0) then (3,is_open 1) leave TOPIC
            // closed. If no entry matches, the result stays false.
            for (int i = 0; i < switchList.size(); i++) {
                if (switchList.get(i).getModule_id() == module_id) {
                    //is_open 为 1 时开启，其他值不开启
                    if (switchList.get(i).getIs_open() == 1) {
                        result = true;
                    }
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            // Every path in this handler returns false, so a failed lookup (such as a null list)
            // counts as closed whatever the channel name is.
            List<String> channels = new ArrayList<String>();
            channels.add("anzhi");
            channels.add("vivo");
            channels.add("oppo");
            channels.add("meizu");
            channels.add("baidu");
            for (int i = 0; i < channels.size(); i++) {
                if(channels.get(i).equals(BaseApp.getInstance().getChannelName())) {
                    return false;
                }
            }

            return false;
        }
    }

    public boolean isSpecialChannel() {
        // True when the channel name contains "sem" or the lowercased manufacturer contains
        // "xiaomi".
        return BaseApp.getInstance().getChannelName().contains("sem") ||
                DeviceUtils.getManufacturer().toLowerCase().contains("xiaomi");
    }

    /**
     * 获取类型名称
     * @param type 1-电影, 2-连续剧, 3-综艺, 4-动漫
     */
    public String getTypeName(int type){
        // Any type outside 1 to 4 returns an empty string.
        String typeName = "";
        switch(type){
            case 1:
                typeName = "电影";
                break;
            case 2:
                typeName = "连续剧";
                break;
            case 3:
                typeName = "综艺";
                break;
            case 4:
                typeName = "动漫";
                break;
        }
        return typeName;
    }

    /**
     * 按类型打开内容：1 详情页，3 内置网页，5 外部浏览器，2 和 4 不处理
     */
    public void openContent(Context ctx, int type, int id, String name) {
        // For type 1 the detail id is parsed from name, not from id; a null or non-numeric name is
        // swallowed and nothing opens. Type 3 passes name as both KeyActivity arguments, type 5
        // opens name as a URI in an external viewer, and an empty name does nothing in both cases.
        switch (type) {
            case 1:
                try {
                    DetailActivity.invoke(ctx, Integer.parseInt(name.trim()));
                } catch (Exception ignored) {
                }
                break;
            case 2:
                break;
            case 3:
                if (!TextUtils.isEmpty(name)) {
                    KeyActivity.invoke(ctx, name, name);
                }
                break;
            case 4:
                break;
            case 5:
                if (!TextUtils.isEmpty(name)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(name));
                    ctx.startActivity(intent);
                }
                break;

            default:
                ToastUtils.showShort("敬请期待");
                break;
        }
    }

    /**
     * Appends the fragments in array order; an empty array gives "", and a null element is
     * appended as the text "null".
     */
    public String joinParts(String[] parts) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            stringBuilder.append(parts[i]);
        }
        return stringBuilder.toString();
    }

    // 拼接 url 用的片段
    public String[] dataUrlParts = {"ht", "tps", "://", "data.", "app", "one.ex", "ample"};
    /**
     * Initial fragments, which getLogUrl joins when buildLogUrl has not replaced them for the
     * current appId.
     */
    public String[] logUrlParts = {"ht", "tps", "://", "logs-", "one.ex", "ample/", "error.log"};
    public String[] altUrlParts = {"ht", "tps", "://", "dl.", "app", "one.ex", "ample"};

    /**
     * Only the two listed appIds produce a URL and replace altUrlParts; any other appId returns ""
     * and leaves the field as it is.
     */
    public String buildAltUrl() {
        String result = "";
        switch (appId) {
            case "wushen":
                result = joinParts(new String[] { "ht", "tps", "://", "dl.", "app", "one.ex", "ample" });
                altUrlParts = new String[] { "ht", "tps", "://", "dl.", "app", "one.ex", "ample" };
                break;
            case "haishi":
                result = joinParts(new String[] { "ht", "tps", "://", "get.", "app", "three.ex", "ample" });
                altUrlParts = new String[] { "ht", "tps", "://", "get.", "app", "three.ex", "ample" };
                break;
        }
        return result;
    }

    public String buildLogUrl() {
        // An unlisted appId returns the fixed fallback and leaves logUrlParts untouched; each
        // listed appId returns the joined fragments and stores the same fragments in the field.
        String result = "https://www.baidu.com";
        switch (appId) {
            case "fengzheng":
                result = joinParts(new String[] { "http", "s://", "logs", "-one", ".exam", "ple/", "cnsp", "/error_", "fengzheng", ".log" });
                logUrlParts = new String[] { "http", "s://", "logs", "-one", ".exam", "ple/", "cnsp", "/error_", "fengzheng", ".log" };
                break;
            case "fengye":
                result = joinParts(new String[] { "ht", "tps", "://", "logs-", "one.ex", "ample/", "cnsp/", "error_fengye.log" });
                logUrlParts = new String[] { "ht", "tps", "://", "logs-", "one.ex", "ample/", "cnsp/", "error_fengye.log" };
                break;
            case "haishi":
                result = joinParts(new String[] { "ht", "tps", "://", "logs-", "two.ex", "ample/", "cnsp/", "error_haishi.log" });
                logUrlParts = new String[] { "ht", "tps", "://", "logs-", "two.ex", "ample/", "cnsp/", "error_haishi.log" };
                break;
            case "wushen":
                result = joinParts(new String[] { "ht", "tps", "://", "logs-", "two.ex", "ample/", "cnsp/", "error_wushen.log" });
                logUrlParts = new String[] { "ht", "tps", "://", "logs-", "two.ex", "ample/", "cnsp/", "error_wushen.log" };
                break;
            case "xuebao":
                result = joinParts(new String[] { "ht", "tps", "://", "logs-", "one.ex", "ample/", "cnsp/", "error_xuebao.log" });
                logUrlParts = new String[] { "ht", "tps", "://", "logs-", "one.ex", "ample/", "cnsp/", "error_xuebao.log" };
                break;
            case "hailang":
                result = joinParts(new String[] { "ht", "tps", "://", "logs-", "one.ex", "ample/", "cnsp/", "error_hailang.log" });
                logUrlParts = new String[] { "ht", "tps", "://", "logs-", "one.ex", "ample/", "cnsp/", "error_hailang.log" };
                break;
            case "changfeng":
                result = joinParts(new String[] { "ht", "tps", "://", "logs-", "one.ex", "ample/", "cnsp/", "error_changfeng.log" });
                logUrlParts = new String[] { "ht", "tps", "://", "logs-", "one.ex", "ample/", "cnsp/", "error_changfeng.log" };
                break;
        }
        return result;
    }

    public String getLogUrl() {
        String result = "https://www.baidu.com"; // 默认值
        // Joins the current logUrlParts for six appIds only. "fengzheng" is not among them, so it
        // gets the fallback even after buildLogUrl has stored its fragments; for the other six,
        // the result depends on whether buildLogUrl ran first.
        switch (appId) {
            case "fengye":
            case "haishi":
            case "wushen":
            case "xuebao":
            case "hailang":
            case "changfeng":
                result = joinParts(logUrlParts);
                break;
        }
        return result;
    }

    public String buildDataUrl() {
        String result = "https://www.baidu.com";
        // "haishi" and "wushen" share one fragment set and four other appIds share another;
        // unlisted appIds return the fallback and keep dataUrlParts unchanged.
        switch (appId) {
            case "fengzheng":
                result = joinParts(new String[] { "htt", "ps:", "//c", "dn1.a", "pptwo.", "example" });
                dataUrlParts = new String[] { "htt", "ps:", "//c", "dn1.a", "pptwo.", "example" };
                break;
            case "haishi":
                result = joinParts(new String[] { "ht", "tps", "://", "cdn2", ".apptwo", ".ex", "ample" });
                dataUrlParts = new String[] { "ht", "tps", "://", "cdn2", ".apptwo", ".ex", "ample" };
                break;
            case "wushen":
                result = joinParts(new String[] { "ht", "tps", "://", "cdn2", ".apptwo", ".ex", "ample" });
                dataUrlParts = new String[] { "ht", "tps", "://", "cdn2", ".apptwo", ".ex", "ample" };
                break;
            case "fengye":
            case "xuebao":
            case "hailang":
            case "changfeng":
                result = joinParts(new String[] { "ht", "tps", "://", "data.", "app", "one", ".ex", "ample" });
                dataUrlParts = new String[] { "ht", "tps", "://", "data.", "app", "one", ".ex", "ample" };
                break;
        }
        return result;
    }


    /**
     * 记录最后一次播放的位置
     */
    public void saveLastPosition(int id, int position) {
        // Stored in a separate store (videoRecordKey) and keyed by id alone, unlike the
        // collection-and-video key used by savePlayProgress.
        SPUtils.getInstance(PrefKeys.videoRecordKey).put(
            PrefKeys.videoRecordPositionPrefix + id,
            position
        );
        Logger.logError("============>>>> 纪录下次进入位置 " + id + " && " + position);
    }

    /**
     * 获取最后一次播放的位置
     */
    public int getLastPosition(int id) {
        // Reads the key written by saveLastPosition; a missing key yields SPUtils' default int.
        int result = SPUtils.getInstance(PrefKeys.videoRecordKey).getInt(PrefKeys.videoRecordPositionPrefix + id);
        Logger.logError("============>>>> 纪录下次进入位置 读取 " + id + " && " + " --->>> " + result);
        return result;
    }

    /**
     * 设置选集 点击过
     */
    public void setSeen(int id, boolean isSeen) {
        // One boolean per id under collectKey, read back by isSeen.
        SPUtils.getInstance(PrefKeys.collectKey).put(
            PrefKeys.collectIdPrefix + id,
            isSeen
        );
    }

    // 是否为有效 id（小于 1000000）
    public boolean isValidId(int id) { return id < 1000000; }

    // 更新时间
    public String formatTimeAgo(int timestamp) {
        // The timestamp is in seconds; zero or negative gives "".
        if (timestamp <= 0) return "";

        try {
            // Divided down to seconds so that it matches the timestamp unit.
            long currentTime = System.currentTimeMillis() / 1000;
            long diff = currentTime - timestamp;

            // The checks use strict greater-than, so an exact boundary falls into the smaller
            // unit; e.g. a diff of 3600 s is not over an hour and gives "60分钟前", while 90000 s
            // gives 90000/86400 = 1, i.e. "1天前". Anything over a week is capped at "1周前", and a
            // diff of 0 or less (a future time) falls through to "".
            if (diff > 7 * 24 * 60 * 60) { // 大于一周
                return "1周前";
            } else if (diff > 24 * 60 * 60) { // 大于一天
                long days = diff / (24 * 60 * 60);
                return days + "天前";
            } else if (diff > 60 * 60) { // 大于一小时
                long hours = diff / (60 * 60);
                return hours + "小时前";
            } else if (diff > 60) { // 大于一分钟
                long minutes = diff / 60;
                return minutes + "分钟前";
            } else if (diff > 0) { // 大于0秒
                return "刚刚";
            }
        } catch (Exception e) {
            // 忽略异常
        }
        return "";
    }

    /**
     * 将文本中的第一个链接设为可点击
     */
    public void linkifyText(String content, TextView textView) {
        // Empty content, or content containing "xml" anywhere, returns without touching the
        // TextView, so it keeps its earlier text.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (content.contains("xml")) {
            return;
        }
        Matcher matcher = Pattern.compile("[A-Za-z]+://[A-Za-z0-9_\\-\\+~.:?&@=/%#,;\\{\\}\\\\(\\)\\[\\]\\|\\*\\!\\\\]+")
                .matcher(content);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        if (matcher.find()) {
            String url = matcher.group();
            // The span covers only the matched range, and the URL is captured when the span is
            // built.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    LogUtils.e("=============>>>> url = $linkStr");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    textView.getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // Draws the link in the primary color with no underline instead of the default
                    // link style.
                    paint.setColor(ContextCompat.getColor(BaseApp.getInstance(), R.color.colorPrimary));
                    paint.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(builder);
        } else {
            // With no URL found, the text is set plainly without a movement method.
            textView.setText(builder);
        }
    }

    // 是否seen
    public boolean isSeen(int id){
        return SPUtils.getInstance(PrefKeys.collectKey).getBoolean(PrefKeys.collectIdPrefix + id);
    }

    /**
     * 获取剧集更新描述或评分
     */
    public String getUpdateText(XgloVideosEntity entity) {
        // A movie (type_pid 1) with a score other than "0.0" shows the score; a movie scored "0.0"
        // falls through to the episode text. Types other than 1 to 4 give "". E.g. type 2, serial
        // 12, is_end 0 gives "更新至12集", and with is_end 1 it gives "12集全".
        int typePid = entity.getType_pid();
        if (typePid == 1) {
            if (!Objects.equals(entity.getScore(), "0.0")) {
                return "评分：" + entity.getScore();
            }
        } else if (typePid != 2 && typePid != 3 && typePid != 4) {
            return "";
        }
        if (entity.is_end() == 1) {
            return entity.getSerial() + "集全";
        }
        return "更新至" + entity.getSerial() + "集";
    }

    public String getStringRes(int resId) {
        // Resolves through the application's resources, so BaseApp's instance must exist.
        return BaseApp.getInstance().getResources().getString(resId);
    }

    public List<SwitchApi.Bean> getSwitchList() {
        return switchList;
    }

    public String intToString(int id) {
        return String.valueOf(id);
    }

    public UpgrageApi.Bean getUpgradeBean() {
        return upgradeBean;
    }

    /**
     * 添加广告数量
     */
    public void updateAdNumbers(HashMap<String, AdResp.InfoBean> oldAdsconf, HashMap<String, AdResp.InfoBean> adsconf) {
        //根据比较一下adconf中的各广告位md5是否变动，变动了则写入本地留作数量计数
        for (String pos_id : adsconf.keySet()) {
            // Quotas are rewritten only for slots that are new or whose md5 changed; unchanged
            // slots keep their remaining counts, and slots present only in the old map are left in
            // preferences.
            if (!oldAdsconf.containsKey(pos_id) || !Objects.equals(adsconf.get(pos_id).getMd5(), oldAdsconf.get(pos_id).getMd5())) {
                List<AdResp.AdBean> sdkList = adsconf.get(pos_id).getSdk_list();
                for (int i = 0; i < sdkList.size(); i++) {
                    // Entries of the codeOne SDK are counted per tag_id; all others share one
                    // counter per sdk_id, so two entries with the same sdk_id write one key and
                    // the later num wins. E.g. slot "2", sdk 5, num 3 gives "2-5-num" = 3.
                    if (intToString(sdkList.get(i).getSdk_id()).equals(CacheConfig.instance.codeOne)) {
                        SPUtils.getInstance(PrefKeys.adConfigKey).put(
                            pos_id + "-" + sdkList.get(i).getTag_id() + "-num",
                            sdkList.get(i).getNum()
                        );
                    } else {
                        SPUtils.getInstance(PrefKeys.adConfigKey).put(
                            pos_id + "-" + sdkList.get(i).getSdk_id() + "-num",
                            sdkList.get(i).getNum()
                        );
                    }
                }
                // Resets the rotation so pickAd starts again from the first entry of the new list.
                SPUtils.getInstance(PrefKeys.adConfigKey).put(pos_id + "-index", 0);
            }
        }
    }

    /**
     * 添加广告数量
     */
    public void resetAdNumbers(HashMap<String, AdResp.InfoBean> adsconf) {
        // Same key scheme as updateAdNumbers, but every slot's quota and index are reset without
        // any md5 comparison.
        for (String pos_id : adsconf.keySet()) {
            List<AdResp.AdBean> sdkList = adsconf.get(pos_id).getSdk_list();
            for (int i = 0; i < sdkList.size(); i++) {
                if (intToString(sdkList.get(i).getSdk_id()).equals(CacheConfig.instance.codeOne)) {
                    SPUtils.getInstance(PrefKeys.adConfigKey).put(
                        pos_id + "-" + sdkList.get(i).getTag_id() + "-num",
                        sdkList.get(i).getNum()
                    );
                } else {
                    SPUtils.getInstance(PrefKeys.adConfigKey).put(
                        pos_id + "-" + sdkList.get(i).getSdk_id() + "-num",
                        sdkList.get(i).getNum()
                    );
                }
            }
            SPUtils.getInstance(PrefKeys.adConfigKey).put(pos_id + "-index", 0);
        }
    }

    /**
     * 获取广告某个配置
     *
     * @param key    index
     * @param sdkId  sdkId
     * @return result
     */
    public String getAdConfigValue(String key, String sdkId) {
        // Returns "1" when the ad config is missing, when the block for the given SDK is missing,
        // or when sdkId is not one of the three codes. A key absent from the value map gives
        // whatever the map returns for it.
        try {
            AdResp.AdConf adConf = BaseApp.getInstance().getAdResp().getAdspos();
            if (adConf == null) return "1";
            if (sdkId.equals(CacheConfig.instance.codeTwo)) {
                if (adConf.getTaodou() == null) return "1";
                if (Objects.equals(key, "app_id")) {
                    return adConf.getTaodou().getApp_id();
                } else if (Objects.equals(key, "key")) {
                    return adConf.getTaodou().getKey();
                } else {
                    return adConf.getTaodou().getValue().get(key);
                }
            } else if (sdkId.equals(CacheConfig.instance.codeThree)) {
                if (adConf.getOsetsdk() == null) return "1";
                if (Objects.equals(key, "app_id")) {
                    return adConf.getOsetsdk().getApp_id();
                } else {
                    return adConf.getOsetsdk().getValue().get(key);
                }
            } else if (sdkId.equals(CacheConfig.instance.codeFour)) {
                if (adConf.getFnmob() == null) return "1";
                if (Objects.equals(key, "app_id")) {
                    return adConf.getFnmob().getApp_id();
                } else {
                    return adConf.getFnmob().getValue().get(key);
                }
            } else {
                return "1";
            }
        } catch (Exception e) {
            // When the lookup throws, only codeTwo falls back to bundled resources: "app_id",
            // "key", "1" (splash), "5" or "6" (feed), and any other key gives the reward-video
            // value; all other SDKs get "1".
            LogUtils.e("==========>>> " + e.getMessage());
            if (sdkId.equals(CacheConfig.instance.codeTwo)) {
                if (key.equals("app_id")) {
                    return getStringRes(R.string.td_appid);
                } else if (key.equals("key")) {
                    return getStringRes(R.string.td_key);
                } else if (key.equals("1")) {
                    return getStringRes(R.string.td_splash);
                } else if (key.equals("5") || key.equals("6")) {
                    return getStringRes(R.string.td_feed);
                } else {
                    return getStringRes(R.string.td_rewardvideo);
                }
            } else {
                return "1";
            }
        }
    }

    /**
     * 是否需要展示广告
     *
     * @param pos_id 代码
     * @return result
     */
    public boolean canShowAd(String pos_id) {
        // Slots "2" and "3" are blocked while the current time is before BaseApp's free time.
        if (Objects.equals(pos_id, "2") || Objects.equals(pos_id, "3")) {
            if (System.currentTimeMillis() < BaseApp.getInstance().getFreeTime()) {
                return false;
            }
        }
        if (Objects.equals(pos_id, "2")) {
            // Slot "2" is also blocked until the timestamp stored under videoSelectedSwitchKey has
            // passed.
            if (System.currentTimeMillis() < SPUtils.getInstance().getLong(PrefKeys.videoSelectedSwitchKey)) {
                return false;
            }
        } else if (Objects.equals(pos_id, "3")) {
            int count = SPUtils.getInstance().getInt(PrefKeys.videoDownloadCountKey);
            Logger.logError("=========>>>> 剩余下载次数 $count " + count);
            // Slot "3" is blocked while download credits remain; any other slot reaches true.
            if (count > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取广告位信息
     *
     * @param pos_id 代码
     * @return result
     */
    public AdResp.AdBean getAd(String pos_id) {
        // No SDK filter and no forced pick, so any SDK in the list can be chosen and its quota is
        // spent.
        return pickAd(pos_id, "", false);
    }

    /**
     * 按顺序轮换选择广告
     *
     * @param pos_id 代码
     * @param sdk_id sdk
     * @return ad
     */
    public AdResp.AdBean pickAd(String pos_id, String sdk_id, boolean forcePick) {
        // When useFallback is false the sdk_id argument is ignored and only codeTwo entries
        // qualify; an empty target accepts any SDK.
        String targetSdk = !useFallback ? CacheConfig.instance.codeTwo : sdk_id;
        if (!isAdAvailable(pos_id)) {
            return null;
        }
        // isAdAvailable has already confirmed that the slot key exists.
        List<AdResp.AdBean> sdkList = BaseApp.getInstance().getAdResp().getAdsconf().get(pos_id).getSdk_list();
        if (sdkList.isEmpty()) {
            return null;
        }
        String indexKey = pos_id + "-index";
        // A negative stored index is clamped to 0. The loop then visits each entry once, starting
        // at the stored index modulo the size; e.g. 3 entries and index 4 give the order 1, 2, 0.
        int startIndex = SPUtils.getInstance(PrefKeys.adConfigKey).getInt(indexKey, 0);
        if (startIndex < 0) {
            startIndex = 0;
        }
        for (int i = 0; i < sdkList.size(); i++) {
            int index = startIndex + i;
            AdResp.AdBean adBean = sdkList.get(index % sdkList.size());

            if (!TextUtils.isEmpty(targetSdk) && !intToString(adBean.getSdk_id()).equals(targetSdk)) {
                continue;
            }

            boolean isCodeOne = intToString(adBean.getSdk_id()).equals(CacheConfig.instance.codeOne);
            String tagIdKey = pos_id + "-" + adBean.getTag_id() + "-num";
            String sdkIdKey = pos_id + "-" + adBean.getSdk_id() + "-num";

            int remaining = isCodeOne
                ? SPUtils.getInstance(PrefKeys.adConfigKey).getInt(tagIdKey)
                : SPUtils.getInstance(PrefKeys.adConfigKey).getInt(sdkIdKey);

            if (isCodeOne) {
                LogUtils.e("==========>>> 剩余数 $pos_id -- ${adBean.tag_id}--->>> $num");
            }
            // A remaining count of -1 means unlimited; 0 or any other negative value skips the
            // entry.
            if (remaining == -1 || remaining > 0) {
                // Stores the raw index + 1 without wrapping it; the modulo is applied again on the
                // next read, so the rotation resumes after the chosen entry.
                SPUtils.getInstance(PrefKeys.adConfigKey).put(indexKey, index + 1);
                // forcePick still advances the rotation but spends no quota, and unlimited entries
                // are never decremented.
                if (remaining != -1 && !forcePick) {
                    if (isCodeOne) {
                        SPUtils.getInstance(PrefKeys.adConfigKey).put(tagIdKey, remaining - 1);
                    } else {
                        SPUtils.getInstance(PrefKeys.adConfigKey).put(sdkIdKey, remaining - 1);
                    }
                }
                return adBean;
            }
        }
        // Returned when the filter or exhausted quotas rule out every entry.
        return null;
    }

    /**
     * 广告是否可用
     * @param pos_id  pos_id
     * @return result
     */
    public boolean isAdAvailable(String pos_id) {
        // True only when canShowAd allows the slot and the ad response lists it; any exception,
        // such as a missing ad response, is logged and gives false.
        try {
            if (canShowAd(pos_id)) {
                if (BaseApp.getInstance().getAdResp().getAdsconf().containsKey(pos_id)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.e("===========>>> " + e.getMessage());
        }
        return false;
    }



}
