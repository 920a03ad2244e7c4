/*
 * Provides one shared helper that shows the share, notice and slide-verify dialogs and acts on
 * share-menu taps. Each share-menu action that uses an image (save, chat share, timeline share)
 * reads the same prepared file at ShareFiles.dirPath/fileName, and shows a retry toast when that
 * file does not exist. The copy action reads the invite link from default preferences and also
 * stores it in AppConfigManager.inviteUrl.
 */
package com.other;

import android.app.Activity;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dialog.BottomMenuDialog;
import com.dialog.PrivacyNoticeDialog;
import com.dialog.SlideVerifyDialog;
import com.other.share.ShareFiles;
import com.other.share.WxShareManager;
import com.zhongye.yc.yph.jj.R;

import java.io.File;
import java.util.List;

public final class ShareHelper {
    public static final ShareHelper instance = new ShareHelper();

    /**
     * Dispatches on the tapped view's id; ids not listed are ignored. Only tvClose dismisses the
     * dialog.
     */
    private void onShareMenuClick(Activity activity, BottomMenuDialog dg, View view) {
        switch (view.getId()) {
            case R.id.llSave:
                // On API 23 and up without storage permission, the break after request() means
                // saving runs only from onGranted; the rationale always asks again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
                    PermissionUtils utils = PermissionUtils.permission(PermissionConstants.STORAGE);
                    utils.rationale((activity1, shouldRequest) -> shouldRequest.again(true));
                    utils.callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> grantedList) {
                            saveImageToAlbum();
                        }

                        @Override
                        public void onDenied(@NonNull List<String> deniedList, @NonNull List<String> grantedList) {
                            ToastUtils.showShort("您必须同意才能保存图片");
                        }
                    });
                    utils.request();
                    break;
                }
                saveImageToAlbum();
                break;
            case R.id.llWX:
                // The file must already exist, because nothing here creates it.
                File wxFile = new File(ShareFiles.dirPath, ShareFiles.fileName);
                Logger.logError("========>>> 文件存放路径：" + wxFile.getAbsolutePath());
                if (wxFile.exists()) {
                    Logger.logError("========>>> 文件存放路径 存在");
                    WxShareManager.with(activity).shareImage(wxFile, true);
                } else {
                    ToastUtils.showShort("网络较弱请稍后重试");
                }
                break;
            case R.id.llCircle:
                File file = new File(ShareFiles.dirPath, ShareFiles.fileName);
                if (file.exists()) {
                    WxShareManager.with(activity).shareImageToTimeline(file);
                } else {
                    ToastUtils.showShort("网络较弱请稍后重试");
                }
                break;
            case R.id.llCopy:
                // The invite link is stored in AppConfigManager.inviteUrl as well as copied to the
                // clipboard.
                AppConfigManager.instance.inviteUrl = SPUtils.getInstance().getString(PrefKeys.inviteUrlKey);
                ClipboardUtils.copyText(SPUtils.getInstance().getString(PrefKeys.inviteUrlKey));
                ToastUtils.showLong("已复制到剪贴板");
                break;
            case R.id.tvClose:
                dg.dismiss();
                break;
        }
    }

    /**
     * 保存图片到相册
     */
    public final void saveImageToAlbum() {
        // Inserts the decoded bitmap into MediaStore with the file name as its title; the success
        // toast is shown without checking the insert's return value.
        File saveFile = new File(ShareFiles.dirPath, ShareFiles.fileName);
        if (saveFile.exists()) {
            MediaStore.Images.Media.insertImage(BaseApp.getInstance().getContentResolver(), ImageUtils.getBitmap(saveFile), ShareFiles.fileName, null);
            ToastUtils.showLong("已保存到相册");
        } else {
            ToastUtils.showShort("网络较弱请稍后重试");
        }
    }

    /**
     * 展示公告对话框
     * @param ctx 上下文
     */
    public void showNoticeDialog(Activity ctx) {
        // The notice is shown only when its text is non-empty, the stored time is more than 7 days
        // old (1000·60·60·24·7 = 604800000 ms), and the daily flag is not set. A missing stored
        // time reads as 0, so a first run passes the time check.
        String noticeContent = BaseApp.getInstance().getSysConf().getGuan_notice();

        if (!TextUtils.isEmpty(noticeContent)) {
            long lastTime = SPUtils.getInstance().getLong(PrefKeys.instance.getNoticeNoKey(), 0L);

            if (lastTime + (1000L * 60 * 60 * 24 * 7) < System.currentTimeMillis()) {
                boolean isDaily = SPUtils.getInstance().getBoolean(PrefKeys.instance.getDailyNoticeKey(), false);

                if (!isDaily) {
                    new PrivacyNoticeDialog(ctx, noticeContent).show();
                }
            }
        }
    }

    /**
     * 展示分享对话框
     * @param context 上下文
     */
    public void showShareDialog(Activity context) {
        // The id array lists the clickable items in the layout; each tap is routed to
        // onShareMenuClick with the same activity.
        BottomMenuDialog dialog = new BottomMenuDialog(context,
            R.layout.xglo_dg_bottom_share_layout,
            new int[]{
                R.id.llWX, R.id.llCircle, R.id.llCopy, R.id.llSave, R.id.tvClose
            }
        );
        dialog.xglosetOnBottomMenuItemClickListener((dg, view) -> onShareMenuClick(context, dg, view));
        dialog.show();
    }

    /**
     * 展示自定义对话框
     */
    public void showCustomDialog(Activity ctx, String title, SlideVerifyDialog.VerifyCallback callback) {
        // Builds and shows the dialog at once; the result is reported only through the caller's
        // callback.
        new SlideVerifyDialog(ctx, title, callback).show();
    }
}
