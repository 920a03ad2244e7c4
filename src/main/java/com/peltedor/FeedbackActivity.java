/*
 * Shows the user's feedback conversation and lets them attach an image to new feedback. On
 * creation it binds the views, requests page 1 of the feedback list and, on a separate thread,
 * fetches the text for the top tip banner. The adapter draws each entry as a user message, a
 * service reply or both. A pull to refresh requests further pages, which are inserted above the
 * existing rows. Tapping the feedback icon opens a FeedbackDialog kept in dialog; a gallery image
 * picked afterwards is recompressed off the main thread when it exceeds 1,000,000 bytes, then
 * uploaded, and the returned URL is handed to that dialog.
 */
package com.peltedor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.BaseApp;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dialog.FeedbackDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.FeedbackApi;
import com.http.api.UpdateImageApi;
import com.http.model.HttpData;
import com.other.AppConfigManager;
import com.other.HttpFetcher;
import com.other.ImageLoader;
import com.other.ImagePicker;
import com.other.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.widget.TitleView;
import com.zhongye.yc.yph.jj.R;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/***
 * 意见反馈
 **/
public class FeedbackActivity extends BaseActivity {
    public TextView tvAppTip;
    public RelativeLayout rlLayout;
    public TitleView titleView;
    public RecyclerView xglomRecyclerView;
    public SmartRefreshLayout mRefresh;

    /**
     * The next page to request. Only the initial load resets it to 1, and updateInfoData
     * increments it after each page is applied.
     */
    public int pageIndex = 1;
    public ImageView feedbackImg;
    public FeedBackAdapter xglofeedBackAdapter;
    /**
     * The request code that ties the storage permission request to its result in
     * onRequestPermissionsResult.
     */
    private int PERMISSION_STORAGE = 1;

    /**
     * Set on each tap of feedbackImg and null until then. While it is null, the upload code skips
     * the image preview and the URL hand-off.
     */
    public FeedbackDialog dialog;

    /**
     * 选择图片
     */
    public void checkPhotoPermission() {
        // When write-storage permission is missing, the outcome arrives later in
        // onRequestPermissionsResult, and only a grant there opens the gallery.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
        } else {
            ImagePicker.getInstance().pickImageFromGallery(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, and an empty or denied result, falls through to the failure
        // toast.
        if (requestCode == PERMISSION_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.getInstance().pickImageFromGallery(this);
        } else {
            ToastUtils.showShort("手机sd卡权限授予失败 ");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker checks whether this result belongs to it and reports a gallery pick through
        // onGalleryPicked; the camera and crop callbacks do nothing on this screen.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data, new ImagePicker.PickCallback() {
            @Override
            public void onGalleryPicked(String filePath) {
                File original = new File(filePath);
                //如果文件大于1M，采用缩略图
                if (original.length() > 1 * 1000 * 1000) {
                    // The progress dialog is shown before the work moves to a new thread, so
                    // decoding a large bitmap does not block the UI.
                    showDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logError("============>>> " + "源文件大小 " + original.length());
                            try {
                                Bitmap bmp = ImageUtils.getBitmap(new File(filePath));
                                // The image is downsampled toward 612 by 816 and saved as JPEG at
                                // quality 80 into one fixed cache file, which each large pick
                                // overwrites. Example: a 3,000,000-byte photo that saves to
                                // 400,000 bytes uploads the cache file. If the saved file is not
                                // smaller, or saving fails or throws, the original is uploaded.
                                bmp = ImageUtils.compressBySampleSize(bmp, 612, 816);
                                File compressedFile = new File(getCacheDir(), "feedback_upload.jpg");
                                if (ImageUtils.save(bmp, compressedFile, Bitmap.CompressFormat.JPEG, 80)) {
                                    if (compressedFile.length() < original.length()) {
                                        apiUploadImg(compressedFile);
                                    } else {
                                        apiUploadImg(original);
                                    }
                                    Logger.logError("============>>> " + "源文件大小压缩之后 " + compressedFile.length());
                                } else {
                                    apiUploadImg(original);
                                }
                            } catch (Exception e) {
                                apiUploadImg(original);
                            }
                        }
                    }).start();
                } else {
                    apiUploadImg(original);
                }
            }

            @Override
            public void onCameraCaptured(String filePath) {

            }

            @Override
            public void onCropped(String croppedPath) {

            }
        });
    }

    /**
     * 上传图片接口
     */
    @SuppressLint("CheckResult")
    private void apiUploadImg(File file) {
        // apiUploadImg can be called from the compression thread, so the progress dialog and the
        // preview are posted to the UI thread. The HTTP request starts from whichever thread
        // called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
                if (dialog != null) {
                    dialog.showImage(file);
                }
            }
        });

        // Uploads the file with a fixed first argument of 1. On success the returned URL is passed
        // to the dialog. onHttpEnd hides the progress dialog on success and failure alike.
        EasyHttp.post(this)
                .api(new UpdateImageApi(1, file))
                .request(new HttpCallbackProxy<HttpData<UpdateImageApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<UpdateImageApi.Bean> result) {
                        if (dialog != null) {
                            hideDialog();
                            Logger.logError("==========>>> " + "图片地址：" + result.getResult().getUrl());
                            dialog.setImageUrl(result.getResult().getUrl());
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        hideDialog();
                    }
                });
    }

    /**
     * Each tap creates a new FeedbackDialog that replaces the earlier reference, so upload results
     * go to the most recently opened dialog.
     */
    private void showFeedbackDialog(View view) {
        dialog = new FeedbackDialog(this);
        dialog.show();
    }

    private void exitPage() {
        finish();
    }

    public static void invoke(@NonNull Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    /**
     * Page 1 replaces the adapter contents and scrolls to its last row; pageIndex advances only
     * when that page is non-empty. Any later page is inserted at position 0 after a 200 ms delay,
     * while pageIndex advances at once. Example: after pages 1 and 2, the rows of page 2 sit above
     * those of page 1.
     */
    private void updateInfoData(List<FeedbackApi.Bean> items, boolean isPullRefresh, boolean resetPage) {
        if (pageIndex == 1) {
            if (items != null && items.size() > 0) {
                xglofeedBackAdapter.replaceData(items);
                xglomRecyclerView.getLayoutManager().scrollToPosition(items.size() - 1);
                pageIndex++;
            }
        } else {
            mRefresh.postDelayed(() -> prependFeedbacks(items), 200L);
            pageIndex++;
        }
    }

    private void prependFeedbacks(List<FeedbackApi.Bean> items) {
        xglofeedBackAdapter.addData(0, items);
    }


    /**
     * 顶部提示问题
     */
    public void apiCloudTip() {
        // fetchBody returns the body directly, so the fetch runs on a new thread and the view
        // update is posted back to the UI thread. A null or empty body hides the banner instead of
        // leaving it blank.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = AppConfigManager.instance.getLogUrl();
                String tip = HttpFetcher.INSTANCE.fetchBody(url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(tip)) {
                            AppConfigManager.instance.linkifyText(tip, tvAppTip);
                        } else {
                            tvAppTip.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 意见反馈列表
     */
    public void apiFeedBackList(boolean isPullRefresh, boolean resetPage) {
        // Only the initial load passes both flags true. The pull callback passes resetPage false, so it
        // keeps requesting the next page.
        if (isPullRefresh && resetPage) {
            pageIndex = 1;
        }
        // Sends the current pageIndex. Results are applied only when the response reports success
        // and holds at least one item, so an empty page leaves both the list and pageIndex
        // unchanged.
        showDialog();
        EasyHttp.post(this)
                .api(new FeedbackApi().setParams(pageIndex))
                .request(new HttpCallbackProxy<HttpData<List<FeedbackApi.Bean>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<FeedbackApi.Bean>> result) {
                        hideDialog();
                        Logger.logError("============>>> " + "反馈列表 " + GsonUtils.toJson(result.getResult()));
                        if (result.isRequestSuccess()) {
                            if (result.getResult() != null && result.getResult().size() > 0) {
                                updateInfoData(result.getResult(), isPullRefresh, resetPage);
                            }
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        // Both finish calls run on success and on failure, so whichever indicator
                        // the refresh layout is showing stops.
                        mRefresh.finishRefresh();
                        mRefresh.finishLoadMore();
                    }
                });
    }

    public void initData() {
        apiFeedBackList(true, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_at_feedbacklist);
        // Views must be bound before initData and apiCloudTip, because their callbacks write into
        // the adapter, the refresh layout and tvAppTip.
        xglobuildViews();
        initData();
        apiCloudTip();
    }

    public void xglobuildViews() {
        feedbackImg = findViewById(R.id.feedbackImg);
        feedbackImg.setOnClickListener(view -> showFeedbackDialog(view));
        titleView = findViewById(R.id.titleView);
        titleView.setOnClickLeftListener(() -> exitPage());
        tvAppTip = findViewById(R.id.tvAppTip);
        xglomRecyclerView = findViewById(R.id.xglomRecyclerView);
        mRefresh = findViewById(R.id.mRefresh);

        // Inflated without a parent so that the adapter can own it as the empty view shown while
        // the list has no rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.xglo_vw_no_data, null);
        ((TextView) emptyView.findViewById(R.id.tv_not_data)).setText("暂时还没有反馈哦~");
        ((ImageView) emptyView.findViewById(R.id.rl_img)).setImageResource(R.mipmap.icon_not_feedback);
        xglofeedBackAdapter = new FeedBackAdapter();
        xglofeedBackAdapter.setEmptyView(emptyView);

        xglomRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // bindToRecyclerView sets this adapter on the RecyclerView and also records the
        // RecyclerView in the adapter.
        xglofeedBackAdapter.bindToRecyclerView(xglomRecyclerView);

        xglofeedBackAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // xglo_ivImg is the only clickable child registered in convert, and only for items
                // with a non-empty image, so the item here carries an image URL for PhotoActivity.
                FeedbackApi.Bean item = (FeedbackApi.Bean) adapter.getItem(position);
                PhotoActivity.invoke(view.getContext(), item.getImg());
            }
        });

        // onLoadMore is left empty. onRefresh loads the next page without resetting pageIndex.
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                apiFeedBackList(true, false);
            }
        });
    }

    /**
     * Rows are recycled, so every branch of convert sets the visibility and margins of its views
     * explicitly rather than relying on layout defaults.
     */
    public static class FeedBackAdapter extends BaseQuickAdapter<FeedbackApi.Bean, BaseViewHolder> {

        public FeedBackAdapter() {
            super(R.layout.xglo_it_feedback);
        }

        @Override
        public void convert(BaseViewHolder helper, FeedbackApi.Bean item) {
            // Blank content hides the whole user block. Otherwise the text, the relative time, a
            // long-press copy action and the user avatar from system config are filled in.
            if (!TextUtils.isEmpty(item.getContent())) {
                helper.setGone(R.id.xglo_rl_user, true);
                helper.setText(R.id.xglo_user_content, item.getContent());
                helper.setText(R.id.xglo_user_time, AppConfigManager.instance.formatTimeAgo(item.getCreate_time()));
                helper.addOnLongClickListener(R.id.xglo_user_content);
                helper.getView(R.id.xglo_user_content).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardUtils.copyText(item.getContent());
                        ToastUtils.showShort("已复制到剪切板");
                        return true;
                    }
                });

                // The image becomes a clickable child only when a URL exists, which the activity's
                // child-click handler relies on.
                if (!TextUtils.isEmpty(item.getImg())) {
                    helper.setGone(R.id.xglo_ivImg, true);
                    ImageView ivImg = helper.getView(R.id.xglo_ivImg);
                    helper.addOnClickListener(R.id.xglo_ivImg);
                    ImageLoader.INSTANCE.loadDefault(ivImg, item.getImg());
                } else {
                    helper.setGone(R.id.xglo_ivImg, false);
                }
                ImageLoader.INSTANCE.loadCircle(helper.getView(R.id.xglo_iv_user_avatar), BaseApp.getInstance().getSysConf().getUser_avatar());
            } else {
                helper.setGone(R.id.xglo_rl_user, false);
            }

            LinearLayout serverContent = helper.getView(R.id.xglo_ll_service);
            LinearLayout topLayout = helper.getView(R.id.xglo_topLayout);
            // With no reply, the top layout shows and the service block is hidden. With a reply it
            // is the reverse, and the spacing depends on whether a user message sits above it.
            if (TextUtils.isEmpty(item.getReply())) {
                topLayout.setVisibility(View.VISIBLE);
                serverContent.setVisibility(View.GONE);
            } else {
                topLayout.setVisibility(View.GONE);
                serverContent.setVisibility(View.VISIBLE);
                // Reply-only rows drop the divider and the top margin. When a user message sits
                // above the reply, the divider shows and the top margin is 10 dp converted to
                // pixels.
                if (TextUtils.isEmpty(item.getContent())) {
                    helper.setGone(R.id.xglo_serverLine, false);
                    ((LinearLayout.LayoutParams) helper.getView(R.id.xglo_ll_service).getLayoutParams()).topMargin = 0;
                    ((LinearLayout.LayoutParams) helper.getView(R.id.xglo_ll_service).getLayoutParams()).topMargin = 0;
                } else {
                    helper.setGone(R.id.xglo_serverLine, true);
                    ((LinearLayout.LayoutParams) serverContent.getLayoutParams()).topMargin = ConvertUtils.dp2px(10.0F);
                }
                // The service avatar comes from system config, not from the item, so every reply
                // row shows the same avatar.
                ImageLoader.INSTANCE.loadCircle(helper.getView(R.id.xglo_iv_service_avatar), BaseApp.getInstance().getSysConf().getService_avatar());
                AppConfigManager.instance.linkifyText(item.getReply(), helper.getView(R.id.xglo_tv_service_content));
                helper.setText(R.id.xglo_tv_service_time, AppConfigManager.instance.formatTimeAgo(item.getReply_at()));
                ((LinearLayout.LayoutParams) helper.getView(R.id.xglo_ll_service).getLayoutParams()).bottomMargin = ConvertUtils.dp2px(15.0F);

                // A long press copies item.getReply() to the clipboard and returns true, which
                // consumes the event.
                helper.getView(R.id.xglo_tv_service_content).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardUtils.copyText(item.getReply());
                        ToastUtils.showShort("已复制到剪切板");
                        return true;
                    }
                });
            }
        }
    }
}
