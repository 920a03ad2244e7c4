/*
 * Registration screen that takes a phone number and a password entered twice. onCreate binds the
 * views, then initData shows the keyboard, attaches one watcher to all three fields and builds the
 * agreement text with two tappable links. The watcher enables the submit button only when no field
 * is empty. xglosubmit checks the input in a fixed order and stops at the first failure with a
 * toast. Then it posts the registration; on success it stores the user, the token and the
 * credentials, adds the token header to later requests and opens MainActivity.
 */
package com.peltedor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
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
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.RegisterApi;
import com.http.apibean.XgloUserInfo;
import com.http.model.HttpData;
import com.other.AppUtils;
import com.other.CacheHelper;
import com.other.Logger;
import com.widget.ClearableEditText;
import com.zalrerex.xfeshg.KeyActivity;
import com.zhongye.yc.yph.jj.R;

import java.util.Objects;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    public AppCompatCheckBox cbProtocol;
    public ClearableEditText etUserName;
    public EditText etPassword, etPasswordRepeat;
    public Button btSubmit;

    /**
     * Must run before initData, which uses the fields assigned here.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("注册");
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.btSubmit).setOnClickListener(this);
        findViewById(R.id.tvUserLogin).setOnClickListener(this);
        cbProtocol = findViewById(R.id.cbProtocol);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        etPasswordRepeat = findViewById(R.id.etPasswordRepeat);
        // The same button that got the click listener above is kept in btSubmit so the watcher can
        // enable and disable it.
        btSubmit = findViewById(R.id.btSubmit);
    }

    /**
     * Colors each bracketed title and makes it open its URL, finding the titles inside the
     * assembled text.
     */
    public void cbProtocol() {
        String agreementStr = "我已阅读并同意";
        String protocol = "《用户协议》",
                privacy = "《隐私政策》";
        String text = agreementStr + protocol + "和" + privacy;

        SpannableString spannableString = new SpannableString(text);

        AgreementSpan protocolSpan = new AgreementSpan(CacheConfig.instance.loginProtocolUrl(), "用户协议");
        AgreementSpan privacySpan = new AgreementSpan(CacheConfig.instance.privacyPolicyUrl(), "隐私政策");

        int psColor = ContextCompat.getColor(this, R.color.colorPrimary),
                plColor = ContextCompat.getColor(this, R.color.colorPrimary);
        ForegroundColorSpan psColorSpan = new ForegroundColorSpan(psColor),
                plColorSpan = new ForegroundColorSpan(plColor);

        // Offsets come from indexOf on the assembled text. The protocol title starts at 7, after
        // the seven-character prefix, and ends at 13; the privacy title runs from 14 to 20, after
        // the one-character joiner.
        int pStart = text.indexOf(protocol),
                pEnd = pStart + protocol.length(),
                plStart = text.indexOf(privacy),
                plEnd = plStart + privacy.length();

        spannableString.setSpan(psColorSpan, pStart, pEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(plColorSpan, plStart, plEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The link spans cover the same ranges as the color spans, so the whole colored title is
        // tappable.
        spannableString.setSpan(protocolSpan, pStart, pEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, plStart, plEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        cbProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        cbProtocol.setHighlightColor(Color.parseColor("#36969696"));
        cbProtocol.setText(spannableString);
    }

    public void initData() {
        // Opens the keyboard on the user-name field when the screen loads.
        KeyboardUtils.showSoftInput(etUserName);

        // One watcher serves all three fields because it rereads every field on each change.
        InputWatcher inputWatcher = new InputWatcher();
        etUserName.addTextChangedListener(inputWatcher);
        etPassword.addTextChangedListener(inputWatcher);
        etPasswordRepeat.addTextChangedListener(inputWatcher);

        cbProtocol();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow and the log-in link both just close this screen.
        if (id == R.id.ivBack || id == R.id.tvUserLogin) {
            finish();
        } else if (id == R.id.btSubmit) {
            KeyboardUtils.hideSoftInput(this);
            xglosubmit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_register);
        initView();
        initData();
    }

    public void xglosubmit() {
        String userName = etUserName.getText().toString();
        String password = etPassword.getText().toString();
        String passwordRepeat = etPasswordRepeat.getText().toString();
        if (StringUtils.isEmpty(userName)) {
            ToastUtils.showShort("用户名不能为空");
            return;
        }
        if (StringUtils.isEmpty(etPassword.getText().toString()) || StringUtils.isEmpty(etPasswordRepeat.getText().toString())) {
            ToastUtils.showShort("密码不能为空");
            return;
        }
        // The order of checks decides which message the user sees. For example, "12345" fails this
        // length check before the phone-number check, and a valid phone number with password "abc"
        // fails the password length check before the format check.
        if (userName.length() < 6) {
            ToastUtils.showShort("用户名至少6位");
            return;
        }
        if (password.length() < 6) {
            ToastUtils.showShort("密码至少为6位");
            return;
        }
        // The user name must pass RegexUtils.isMobileSimple, so only phone numbers are accepted.
        if (!RegexUtils.isMobileSimple(userName)) {
            ToastUtils.showShort("请使用手机号码注册");
            return;
        }
        if (!AppUtils.isValidPassword(password)) {
            ToastUtils.showShort("密码格式不正确");
            return;
        }
        // Objects.equals compares the string contents; both fields were already checked for being
        // empty.
        if (!Objects.equals(password, passwordRepeat)) {
            ToastUtils.showShort("前后密码输入不一致");
            return;
        }
        // The agreement box is checked last, so input errors are reported before it.
        if (!cbProtocol.isChecked()) {
            ToastUtils.showShort("请勾选用户协议和隐私政策");
            return;
        }

        // The progress dialog is shown before the request; onHttpSuccess hides it.
        showDialog();
        EasyHttp.post(this).api(new RegisterApi().setParams(userName, password)).request(new HttpCallbackProxy<HttpData<XgloUserInfo>>(this) {
            @Override
            public void onHttpSuccess(HttpData<XgloUserInfo> data) {
                hideDialog();
                Logger.logError("============>>>> " + data.isRequestSuccess());
                if (data.isRequestSuccess()) {
                    // Saves the returned user, then persists the token and sets it as a global
                    // EasyHttp header so later requests carry it.
                    CacheHelper.putObject(BaseApp.getInstance(), data.getResult());
                    SPUtils.getInstance().put(PrefKeys.appTokenKey, data.getResult().getToken());
                    EasyConfig.getInstance().addHeader("token", data.getResult().getToken());

                    // Stores the entered phone number and password in SharedPreferences through
                    // SPUtils.
                    SPUtils.getInstance().put(PrefKeys.accountKey, userName);
                    SPUtils.getInstance().put(PrefKeys.passwordKey, password);

                    ToastUtils.showShort("绑定成功");
                    startActivity(MainActivity.class);
                } else {
                    // When the server rejects the request, its message is shown and the form keeps
                    // its contents.
                    ToastUtils.showShort(data.getMessage());
                }
            }

            @Override
            public void onHttpFail(@NonNull Throwable throwable) {
                // The wrapped listener is notified first; then the user name and first password
                // field are cleared, and the repeat field keeps its text.
                super.onHttpFail(throwable);
                ToastUtils.showShort("登录失败");
                // Clearing the fields fires InputWatcher, which disables the submit button again.
                etUserName.setText("");
                etPassword.setText("");
            }
        });
    }

    /**
     * Clickable span that opens its url in KeyActivity under the given title.
     */
    public class AgreementSpan extends ClickableSpan {

        public String url;
        public String title;

        public AgreementSpan(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(@NonNull View widget) {
            KeyActivity.invoke(widget.getContext(), url, title);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Keeps the submit button's enabled state and background in step with whether all three fields
     * have text.
     */
    public class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String username = etUserName.getText().toString();
            String password = etPassword.getText().toString();
            String passwordRepeat = etPasswordRepeat.getText().toString();
            // Only emptiness is checked here; length, format and match are left to xglosubmit.
            if (username.length() > 0 && password.length() > 0 && passwordRepeat.length() > 0) {
                btSubmit.setEnabled(true);
                btSubmit.setBackground(getResources().getDrawable(R.drawable.xglo_sp_primary_corner));
            } else {
                btSubmit.setEnabled(false);
                btSubmit.setBackground(getResources().getDrawable(R.drawable.xglo_sp_corner_grey));
            }
        }
    }
}
