/*
 * Delegates every IRenderView call to an inner render view, except that the scale mode is decided
 * from video dimensions instead of by callers.
 */
package com.other;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.render.IRenderView;

public class RenderViewWrapper implements IRenderView {

    public final IRenderView renderView;

    public RenderViewWrapper(@NonNull IRenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public void attachToPlayer(@NonNull AbstractPlayer player) {
        renderView.attachToPlayer(player);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A zero or negative dimension is ignored entirely, so the inner view keeps its previous
        // size and scale until real dimensions arrive.
        if (videoWidth > 0 && videoHeight > 0) {
            renderView.setVideoSize(videoWidth, videoHeight);
            // Taller-than-wide videos get SCREEN_SCALE_CENTER_CROP; landscape and square ones get
            // SCREEN_SCALE_DEFAULT.
            if (videoHeight > videoWidth) {
                // Calls the inner view directly, because this wrapper's own setScaleType does
                // nothing; e.g. 720x1280 is portrait, so it gets the center-crop mode.
                renderView.setScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
            } else {
                renderView.setScaleType(VideoView.SCREEN_SCALE_DEFAULT);
            }
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        renderView.setVideoRotation(degree);
    }

    @Override
    public void setScaleType(int scaleType) {
        // 缩放模式由 setVideoSize 根据视频宽高决定，这里忽略外部设置
    }

    @Override
    public Bitmap doScreenShot() {
        return renderView.doScreenShot();
    }

    @Override
    public View getView() {
        return renderView.getView();
    }

    @Override
    public void release() {
        renderView.release();
    }
}
