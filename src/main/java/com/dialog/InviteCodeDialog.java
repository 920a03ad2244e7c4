/*
 * Collects an invite code over MineFg's screen. Confirming a non-empty trimmed code hands it to
 * the fragment's apiCheckCode and closes the dialog, while the close icon or an outside touch
 * dismisses it without sending anything.
 */
package com.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.quarevex.MineFg;
import com.zhongye.yc.yph.jj.R;

public class InviteCodeDialog extends Dialog {
    public MineFg fragment;
    public EditText codeInput;

    /**
     * The fragment's host activity becomes the dialog's context, so the fragment must be attached
     * when this is constructed.
     */
    public InviteCodeDialog(MineFg fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        //无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //背景透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(bundle);
        setContentView(R.layout.xglo_dg_invite_code);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.xgloiv_close).setOnClickListener(this::onCloseClick);
        initViews();

    }

    public final void initViews() {
        codeInput = findViewById(R.id.xgloet_input);
        findViewById(R.id.xglotv_sure).setOnClickListener(this::onSureClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onSureClick(View view) {
        codeInput = findViewById(R.id.xgloet_input);
        String code = codeInput.getText().toString().trim();
        // An empty or all-space code does nothing and leaves the dialog open.
        if (!TextUtils.isEmpty(code)) {
            fragment.apiCheckCode(code);
            dismiss();
        }
    }

}
