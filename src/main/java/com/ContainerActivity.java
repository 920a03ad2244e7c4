/*
 * Activity that hosts one fragment. Its class name and optional arguments arrive in intent extras,
 * written by BaseActivity.startContainerActivity under the FRAGMENT and BUNDLE keys below.
 */
package com;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zhongye.yc.yph.jj.R;

/**
 * 容器页面：按类名承载一个 Fragment（BaseActivity.startContainerActivity）
 */
public class ContainerActivity extends BaseActivity {

    public static final String FRAGMENT = "fragment";
    public static final String BUNDLE = "bundle";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_container);
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(FRAGMENT));
            // Null when no bundle was passed, so the fragment then has no arguments.
            fragment.setArguments(getIntent().getBundleExtra(BUNDLE));
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, fragment).commit();
        }
    }
}
