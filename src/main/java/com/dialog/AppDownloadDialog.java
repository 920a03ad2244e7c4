/*
 * Dialog that downloads an APK from url with OkHttp into CacheConfig's apk directory, reports
 * progress on the main thread and opens the installer when done. The body is streamed to a .tmp
 * file that is renamed only when complete, and dismissing the dialog cancels the current call. One
 * button serves as retry after a failure and as install after success, chosen by downloaded. When
 * isForce is 1, the dialog cannot be cancelled and its cancel button is hidden.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CacheConfig;
import com.blankj.utilcode.util.IntentUtils;
import com.zhongye.yc.yph.jj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 应用内下载新版本：显示下载进度，下载完成后调起安装。强制更新时不可取消。
 */
public class AppDownloadDialog extends Dialog {

    public String url;
    public int isForce;
    public File apkFile;
    /**
     * The most recently enqueued call. It is replaced on each retry, so a dismissal cancels the
     * one in flight.
     */
    public Call call;
    /**
     * Set only by onDownloadFinished; it decides whether tvInstall installs or downloads again.
     */
    public boolean downloaded;
    public ProgressBar progressBar;
    public TextView tvProgress, tvInstall;
    /**
     * OkHttp runs its callbacks on a background thread, so every view update is posted here to the
     * main looper.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public AppDownloadDialog(Context context, String url, int isForce) {
        super(context);
        this.url = url;
        this.isForce = isForce;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_app_download);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(isForce != 1);
        progressBar = findViewById(R.id.pbDownload);
        tvProgress = findViewById(R.id.tvDownloadProgress);
        tvInstall = findViewById(R.id.tvDownloadInstall);
        View tvCancel = findViewById(R.id.tvDownloadCancel);
        tvCancel.setVisibility(isForce == 1 ? View.GONE : View.VISIBLE);
        tvCancel.setOnClickListener(v -> dismiss());
        // After a failure the same button starts the download again.
        tvInstall.setOnClickListener(v -> {
            if (downloaded) {
                install();
            } else {
                startDownload();
            }
        });
        setOnDismissListener(d -> {
            // Cancelling makes the body read in onResponse throw an IOException. The .tmp file is
            // then deleted, and the isCanceled check keeps the failure text from being posted.
            if (call != null) call.cancel();
        });
        // The download starts as soon as the dialog is created.
        startDownload();
    }

    /**
     * Writes to a .tmp file and renames it once the body is complete, so an interrupted download
     * never looks installable.
     */
    public void startDownload() {
        File dir = new File(CacheConfig.instance.apkDir);
        dir.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        // The URL's last path segment becomes the file name when it ends in .apk, and update.apk
        // is used otherwise. For example, a path ending /v2/app-release.apk saves app-release.apk,
        // while one ending /download?id=7 has the segment "download" and saves update.apk.
        apkFile = new File(dir, name != null && name.endsWith(".apk") ? name : "update.apk");
        // Sibling temp file, for example app-release.apk.tmp.
        File tmpFile = new File(dir, apkFile.getName() + ".tmp");
        // Resets the views so a retry starts again from 0% with the button hidden.
        tvInstall.setVisibility(View.GONE);
        progressBar.setProgress(0);
        tvProgress.setText("正在下载 0%");
        call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                handler.post(() -> onDownloadFailed());
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body is turned into an IOException, so it
                    // takes the same failure path as a read error.
                    if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                    // -1 when the server sends no length. Percent then stays 0 until the finish
                    // handler sets 100.
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmpFile)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // Multiplies in long before the cast, so large files cannot overflow
                            // int. For example, 5,242,880 of 10,485,760 bytes gives 50.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posts only when the whole percent changes, so many 8 KB chunks
                            // inside one percent step cause a single UI update.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                handler.post(() -> onDownloadProgress(percent));
                            }
                        }
                    }
                    // Runs after try-with-resources has closed both streams, so the renamed file
                    // holds the whole body. A false return counts as a failure.
                    if (!tmpFile.renameTo(apkFile)) throw new IOException("rename failed");
                    handler.post(() -> onDownloadFinished());
                } catch (IOException e) {
                    // Removes the partial file on every failure, including a cancel.
                    tmpFile.delete();
                    if (!c.isCanceled()) handler.post(() -> onDownloadFailed());
                }
            }
        });
    }

    public void onDownloadProgress(int percent) {
        progressBar.setProgress(percent);
        tvProgress.setText("正在下载 " + percent + "%");
    }

    public void onDownloadFinished() {
        downloaded = true;
        progressBar.setProgress(100);
        tvProgress.setText("下载完成");
        tvInstall.setText("立即安装");
        tvInstall.setVisibility(View.VISIBLE);
        // Opens the installer once automatically; the now visible button lets the user open it
        // again.
        install();
    }

    public void onDownloadFailed() {
        tvProgress.setText("下载失败，请检查网络后重试");
        tvInstall.setText("重新下载");
        tvInstall.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the system installer through an ACTION_VIEW intent on the downloaded file.
     */
    public void install() {
        // Reached only after downloaded is true, so apkFile is the file renamed by the last
        // successful download.
        getContext().startActivity(IntentUtils.getInstallAppIntent(apkFile));
    }
}
