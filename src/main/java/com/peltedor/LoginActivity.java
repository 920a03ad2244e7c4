/*
 * Signs a user in with an account and password. One text watcher shared by both fields enables the
 * submit button only while both have text. apiSubmit then checks the fields and the protocol
 * checkbox before posting LoginApi. A successful login caches the user info, stores the token and
 * credentials, and adds the token header; LaunchActivity's apiAppInit later reads the stored
 * credentials back. The checkbox label carries two clickable spans that open the user agreement
 * and privacy policy pages in KeyActivity.
 */
package com.peltedor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.BaseActivity;
import com.BaseApp;
import com.CacheConfig;
import com.PrefKeys;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.LoginApi;
import com.http.apibean.XgloUserInfo;
import com.http.model.HttpData;
import com.other.CacheHelper;
import com.widget.ClearableEditText;
import com.zalrerex.xfeshg.KeyActivity;
import com.zhongye.yc.yph.jj.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Must be ticked before apiSubmit sends anything. Its text is the span-built label from
     * xglocbProtocol.
     */
    public AppCompatCheckBox cbProtocol;
    public ClearableEditText etUserName;
    public EditText etPassword;
    public Button btSubmit;
    /**
     * Assigned only in onCreate, and only when a cached user already has an account, in which case
     * it is hidden.
     */
    public TextView tvRegister;

    @Override
    public void onClick(View view) {
        // Dispatches by view id; initView wires ivBack, btSubmit, tvRegister and tvForget to this
        // listener.
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.btSubmit) {
            apiSubmit();
        } else if (id == R.id.tvRegister) {
            startActivity(RegisterActivity.class);
        } else if (id == R.id.tvForget) {
            Bundle bd = new Bundle();
            bd.putInt("flag",3);
        }
    }

    private void apiSubmit() {
        String account = etUserName.getText().toString();
        // Checks run in order (account, password, agreement), and the first failure shows a toast
        // and sends nothing. StringUtils.isEmpty counts only null or zero length as empty, so
        // whitespace-only input passes.
        if (StringUtils.isEmpty(account)) {
            ToastUtils.showShort("用户名不能为空");
            return;
        }
        String password = etPassword.getText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastUtils.showShort("密码不能为空");
            return;
        }
        if (!cbProtocol.isChecked()) {
            ToastUtils.showShort("请勾选用户协议和隐私政策");
            return;
        }
        showDialog();

        EasyHttp.post(this).api(new LoginApi().setParams(account, password)).request(new HttpCallbackProxy<HttpData<XgloUserInfo>>(this) {

            @Override
            public void onHttpSuccess(HttpData<XgloUserInfo> result) {
                XgloUserInfo userInfo = result.getResult();
                if (result.isRequestSuccess()) {
                    // onCreate reads this cached user info on the next open to decide whether to
                    // hide the register link.
                    CacheHelper.putObject(BaseApp.getInstance(), userInfo); //缓存到本地
                    SPUtils.getInstance().put(PrefKeys.appTokenKey, userInfo.getToken());
                    EasyConfig.getInstance().addHeader("token", userInfo.getToken());
                    ToastUtils.showShort("登录成功");
                    // The account and password are saved so LaunchActivity's apiAppInit can send
                    // them on the next start.
                    SPUtils.getInstance().put(PrefKeys.accountKey,account);
                    SPUtils.getInstance().put(PrefKeys.passwordKey, password);
                    finish();
                }else {
                    // A rejected login clears only the password, keeping the account for a retry,
                    // and shows the server's message.
                    etPassword.setText("");
                    ToastUtils.showShort(result.getMessage());
                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                // Calling super lets the proxy's own failure handling run before the toast.
                super.onHttpFail(throwable);
                ToastUtils.showShort("登录失败");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_login);
        initView();
        // tvRegister is looked up here because initView does not assign it.
        XgloUserInfo userInfo = CacheHelper.getObject(BaseApp.getInstance(), XgloUserInfo.class);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccount())) {
            tvRegister = findViewById(R.id.tvRegister);
            tvRegister.setVisibility(View.GONE);
        }
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.app_name));
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btSubmit).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);
        findViewById(R.id.tvForget).setOnClickListener(this);
        cbProtocol = findViewById(R.id.cbProtocol);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        btSubmit = findViewById(R.id.btSubmit);
        // One watcher is attached to both fields, because an edit to either must re-check both.
        LoginTextWatcher loginTextWatcher = new LoginTextWatcher();
        etUserName.addTextChangedListener(loginTextWatcher);
        etPassword.addTextChangedListener(loginTextWatcher);
        xglocbProtocol();
    }

    public class LoginTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // For example, account "a" with an empty password keeps the button disabled and grey.
            if (etUserName.getText().toString().length() > 0 && etPassword.getText().toString().length() > 0) {
                btSubmit.setEnabled(true);
                btSubmit.setBackground(getResources().getDrawable(R.drawable.xglo_sp_primary_corner));
            } else {
                btSubmit.setEnabled(false);
                btSubmit.setBackground(getResources().getDrawable(R.drawable.xglo_sp_corner_grey));
            }
        }
    }

    public void xglocbProtocol() {
        String agreeText = "我已阅读并同意";
        String protocolTitle = "《用户协议》";
        String andText = "和";
        String privacyTitle = "《隐私政策》";
        String privacyText = agreeText + protocolTitle + andText + privacyTitle;
        SpannableString privacyString = new SpannableString(privacyText);
        ProtocolSpan protocolSpan = new ProtocolSpan(CacheConfig.instance.loginProtocolUrl(), "用户协议");
        ProtocolSpan privacySpan = new ProtocolSpan(CacheConfig.instance.privacyPolicyUrl(), "隐私政策");
        ForegroundColorSpan protocolColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
        // The label is 20 characters. The 7-character lead text puts protocolStart at 7 and its
        // end at 13; the privacy title starts at 14, after "和", and ends at 20. Each +6 is the
        // length of a bracketed title, marks included.
        int protocolStart = privacyText.indexOf(protocolTitle);
        int protocolEnd = protocolStart + 6;
        int privacyStart = privacyText.indexOf(privacyTitle);
        int privacyEnd = privacyStart + 6;
        // INCLUSIVE_EXCLUSIVE covers start through end-1, which is exactly the title's characters.
        privacyString.setSpan(protocolColorSpan, protocolStart, protocolEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyString.setSpan(privacyColorSpan, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyString.setSpan(protocolSpan, protocolStart, protocolEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyString.setSpan(privacySpan, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod delivers taps to the ClickableSpans; without it the titles would only
        // be coloured.
        cbProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // An ARGB colour with low alpha, so pressed spans get a translucent grey background.
        cbProtocol.setHighlightColor(Color.parseColor("#36969696"));
        cbProtocol.setText(privacyString);
    }

    /**
     * When tapped, opens the page for its url and title in KeyActivity.
     */
    public class ProtocolSpan extends ClickableSpan {

        public String url;
        public String title;

        public ProtocolSpan(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(@NonNull View v) {
            KeyActivity.invoke(v.getContext(), url, title);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
