/*
 * Shows the personal page whose rows open login, history, downloads, sharing, the invite-code
 * dialog, feedback and settings. Each row's click goes through onClick, which launches the target
 * through the hosting BaseActivity, so the host must be one. The invite-code red dot depends on
 * whether a code is stored in SPUtils under PrefKeys.inviteCodeKey. It is set when the view is
 * created and cleared by apiCheckCode, and each change is also posted as a MineRedDot event on the
 * default EventBus. The login row is refreshed from the cached user info whenever the page resumes
 * or is shown again.
 */
package com.quarevex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.BaseActivity;
import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dialog.InviteCodeDialog;
import com.event.MineRedDot;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.CheckCodeApi;
import com.http.apibean.XgloUserInfo;
import com.http.model.HttpData;
import com.other.CacheHelper;
import com.peltedor.FeedbackActivity;
import com.peltedor.HistoryActivity;
import com.peltedor.LoginActivity;
import com.peltedor.SetActivity;
import com.widget.MineItemView;
import com.zhongye.yc.yph.jj.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的：观看历史、下载、分享、邀请码、意见反馈、设置和登录入口。邀请码未填写时，邀请码一栏和底部“我的”标签显示红点。
 */
public class MineFg extends Fragment implements View.OnClickListener {
    /**
     * Filled in onViewCreated and null before that, so showRedDot and showAccount need the view to
     * exist.
     */
    public MineItemView miLogin, miHistory, miDownload, miShare, miInvite, miFeedback, miSetting;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xglo_fg_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        miLogin = view.findViewById(R.id.miLogin);
        miHistory = view.findViewById(R.id.miHistory);
        miDownload = view.findViewById(R.id.miDownload);
        miShare = view.findViewById(R.id.miShare);
        miInvite = view.findViewById(R.id.miInvite);
        miFeedback = view.findViewById(R.id.miFeedback);
        miSetting = view.findViewById(R.id.miSetting);
        for (MineItemView item : new MineItemView[]{miLogin, miHistory, miDownload, miShare, miInvite, miFeedback, miSetting}) {
            item.setOnClickListener(this);
        }
        // A missing key and an empty string both count as no code, so either one turns the dot on.
        boolean noInviteCode = TextUtils.isEmpty(SPUtils.getInstance().getString(PrefKeys.inviteCodeKey));
        showRedDot(noInviteCode);
        // Posted on every view creation, not only when the state changes, so the event always
        // carries the same state as the row.
        EventBus.getDefault().post(new MineRedDot(noInviteCode));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed here so that returning from LoginActivity shows the new account.
        showAccount();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched by hide/show gets this callback instead of onResume, so the account
        // is refreshed here too.
        if (!hidden) {
            showAccount();
        }
    }

    /** The login row shows the account once logged in. */
    private void showAccount() {
        // Logged in means cached user info exists and its account is not empty. Anything else,
        // including a cached object with an empty account, shows the 登录 / 未登录 prompt.
        XgloUserInfo userInfo = CacheHelper.getObject(requireContext(), XgloUserInfo.class);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccount())) {
            miLogin.setTitle("账号");
            miLogin.setDesc(userInfo.getAccount());
        } else {
            miLogin.setTitle("登录");
            miLogin.setDesc("未登录");
        }
    }

    /** The invite-code row's red dot. */
    public void showRedDot(boolean show) {
        miInvite.dotView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Assumes the host activity is a BaseActivity, which supplies startActivity(Class) and
        // startContainerActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        int id = v.getId();
        if (id == R.id.miLogin) {
            activity.startActivity(LoginActivity.class);
        } else if (id == R.id.miHistory) {
            activity.startActivity(HistoryActivity.class);
        } else if (id == R.id.miDownload) {
            // Download and share pages are fragments, opened inside a container activity by their
            // canonical class name with no arguments.
            activity.startContainerActivity(DownloadFg.class.getCanonicalName(), null);
        } else if (id == R.id.miShare) {
            activity.startContainerActivity(HomePushFg.class.getCanonicalName(), null);
        } else if (id == R.id.miInvite) {
            new InviteCodeDialog(this).show();
        } else if (id == R.id.miFeedback) {
            FeedbackActivity.invoke(activity);
        } else if (id == R.id.miSetting) {
            activity.startActivity(SetActivity.class);
        }
    }

    /** Checks the invite code with the server; an accepted code is kept and clears the red dot. */
    public void apiCheckCode(String code) {
        EasyHttp.post(this)
                .api(new CheckCodeApi().setParams(code))
                .request(new HttpCallbackProxy<HttpData<Object>>((BaseActivity) getActivity()) {
                    @Override
                    public void onHttpSuccess(HttpData<Object> result) {
                        // Only an accepted code is saved, so the next view creation finds a code
                        // and leaves the dot off. A rejected code shows the server's message and
                        // changes nothing.
                        if (result.isRequestSuccess()) {
                            SPUtils.getInstance().put(PrefKeys.inviteCodeKey, code);
                            showRedDot(false);
                            EventBus.getDefault().post(new MineRedDot(false));
                            ToastUtils.showShort("邀请码验证成功");
                        } else {
                            ToastUtils.showShort(result.getMessage());
                        }
                    }
                });
    }
}
