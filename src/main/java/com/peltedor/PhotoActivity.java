/*
 * Full-screen image viewer. invoke puts the image URL into the intent under "imgUrl", and onCreate
 * reads the same key and passes it to ImageLoader for display. The back button just finishes the
 * activity.
 */
package com.peltedor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.other.ImageLoader;
import com.zhongye.yc.yph.jj.R;

public class PhotoActivity extends Activity {

    private void onBackClick(View view) {
        finish();
    }

    public static void invoke(Context context, String imgUrl) {
        Intent intent = new Intent(context, PhotoActivity.class);
        // The key must match the one read in onCreate; if the extra is missing, getStringExtra
        // returns null.
        intent.putExtra("imgUrl", imgUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_at_photo_view);

        ImageView photoView = findViewById(R.id.xglo_photo_view);
        ImageLoader.INSTANCE.loadVerticalImage(photoView, getIntent().getStringExtra("imgUrl"));

        findViewById(R.id.xgloivBack).setOnClickListener(this::onBackClick);
    }
}
