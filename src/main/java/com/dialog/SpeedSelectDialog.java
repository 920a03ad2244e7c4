/*
 * Popup that builds one row per entry of SPEEDS and marks the row equal to the player's current
 * speed. A tap applies that speed to the VideoView, updates the speed button's text and closes the
 * popup.
 */
package com.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltedor.DetailActivity;
import com.zhongye.yc.yph.jj.R;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 倍速选择弹窗：选中后设置播放速度、更新倍速按钮文字并关闭
 */
public class SpeedSelectDialog extends PopupWindow {

    /**
     * Rows appear on screen in this order.
     */
    public static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public Activity activity;
    public VideoView videoView;
    public TextView tvSpeed;

    public SpeedSelectDialog(Activity activity, VideoView videoView, TextView tvSpeed) {
        this.activity = activity;
        this.videoView = videoView;
        this.tvSpeed = tvSpeed;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.pop_speed_select, null);
        setContentView(view);
        setWidth(PlayerUtils.dp2px(activity, 160));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout container = view.findViewById(R.id.llSpeedList);
        // Read once at construction, so the highlight reflects the speed at the moment the popup
        // was built.
        float current = videoView.getSpeed();
        for (float speed : SPEEDS) {
            TextView item = (TextView) inflater.inflate(R.layout.item_speed, container, false);
            // Float concatenation gives labels such as 0.75X, 1.0X and 2.0X.
            item.setText(speed + "X");
            // Exact comparison matches when the current speed was set from this list. Any other
            // value leaves no row selected.
            boolean selected = speed == current;
            item.setSelected(selected);
            item.setTextColor(ContextCompat.getColor(activity, selected ? R.color.colorPrimary : android.R.color.white));
            // speed is effectively final per iteration, so each row's lambda keeps its own value.
            item.setOnClickListener(v -> selectSpeed(speed));
            container.addView(item);
        }
    }

    /**
     * 1.0 shows the plain "倍速" label again. DetailActivity keeps the choice in curSpeed, which it
     * reapplies whenever playback (re)starts and after a long-press speed-up.
     */
    public void selectSpeed(float speed) {
        videoView.setSpeed(speed);
        // For example, 1.5 shows "1.5X".
        tvSpeed.setText(speed == 1.0f ? "倍速" : speed + "X");
        if (activity instanceof DetailActivity) {
            ((DetailActivity) activity).curSpeed = speed;
        }
        dismiss();
    }
}
