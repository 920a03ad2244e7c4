/*
 * Shows a feedback form over FeedbackActivity with a text box, an image slot and a submit button.
 * Tapping the image slot asks the activity to check photo permission, and showImage and
 * setImageUrl are how a picked image and its URL reach the dialog. Typing restyles the submit
 * button. Submitting posts the text and imageUrl through EasyHttp's PostFeedbackApi, then has the
 * activity reload its feedback list and closes the dialog.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltedor.FeedbackActivity;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.PostFeedbackApi;
import com.http.model.HttpData;
import com.other.AppUtils;
import com.other.ImageLoader;
import com.zhongye.yc.yph.jj.R;

import java.io.File;

import okhttp3.Call;

public class FeedbackDialog extends Dialog {

    public FeedbackActivity activity;
    public EditText contentInput;
    public ImageView photoView;
    public TextView commitView;

    /**
     * The activity is used for the permission check, for colours, as the EasyHttp lifecycle owner,
     * and for the list refresh after a submit.
     */
    public FeedbackDialog(FeedbackActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // 无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(bundle);
        // Content is set only after the no-title request, because requesting a window feature once
        // content exists throws.
        setContentView(R.layout.xglo_dg_feedback);
        // Outside touches don't close the form, but the back key still does because cancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.xglo_rl_closeBtn).setOnClickListener(this::onCloseClick);
        photoView = findViewById(R.id.xgloIvImg);
        photoView.setOnClickListener(this::onPickImageClick);
        contentInput = findViewById(R.id.xglo_re_feedback_cotent);
        contentInput.addTextChangedListener(textWatcher);
        contentInput.requestFocus();
        commitView = findViewById(R.id.tvCommit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitFeedback runs only when AppUtils.isFastClick() returns false, which keeps
                // repeated taps from sending the request twice.
                if (!AppUtils.isFastClick()) {
                    submitFeedback();
                }
            }
        });
    }

    private void onCloseClick(View view) {
        // The keyboard is hidden first so it doesn't stay up over the activity after the dialog is
        // gone.
        KeyboardUtils.hideSoftInput(getWindow());
        dismiss();
    }

    private void onPickImageClick(View view) {
        activity.checkPhotoPermission();
    }

    /**
     * Only onTextChanged acts: an empty field gets the grey background, h2 text colour and an
     * unclickable button, and any non-empty text gets green with white text and a clickable
     * button.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                commitView.setBackgroundResource(R.drawable.xglo_sp_grey_status_5);
                commitView.setTextColor(activity.getResources().getColor(R.color.common_h2));
                commitView.setClickable(false);
            } else {
                commitView.setBackgroundResource(R.drawable.xglo_sp_green_status_5);
                commitView.setTextColor(activity.getResources().getColor(R.color.white));
                commitView.setClickable(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public final void submitFeedback() {
        // The text is not trimmed, so content made only of spaces passes the empty check and is
        // sent.
        String content = contentInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLong("反馈内容不能为空");
            return;
        }

        // The button stays disabled while the request is in flight, and onHttpEnd turns it back
        // on.
        commitView.setClickable(false);
        EasyHttp.post(activity)
                .api(new PostFeedbackApi().setParams(content, imageUrl))
                .request(new HttpCallbackProxy<HttpData<Void>>(activity) {
                    @Override
                    public void onHttpSuccess(HttpData<Void> result) {
                        // Both server answers refresh the list and close the dialog, but only an
                        // accepted submission clears the input. A rejected one shows the server's
                        // message instead.
                        if (result.isRequestSuccess()) {
                            contentInput.setText("");
                            ToastUtils.showLong("提交成功");
                        } else {
                            ToastUtils.showLong(result.getMessage());
                        }
                        activity.apiFeedBackList(true, true);
                        dismiss();
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        commitView.setClickable(true);
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // After a transport failure the dialog stays open with its text, so the
                        // user can submit again.
                        super.onHttpFail(throwable);
                        ToastUtils.showLong("提交失败，请稍后再试");
                    }
                });

        // This runs as soon as the request is queued, not when the response arrives.
        KeyboardUtils.hideSoftInput(activity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Starts empty and is sent unchanged, so feedback without an image posts an empty string.
     */
    public String imageUrl = "";

    /**
     * Only displays the file in photoView and leaves imageUrl alone; the URL has to be supplied
     * separately through setImageUrl.
     */
    public void showImage(File file) {
        ImageLoader.INSTANCE.loadFile(photoView, file);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
