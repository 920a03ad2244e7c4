/*
 * Loads images into ImageViews through Glide with the application context, choosing placeholders,
 * cropping and rounding per method. Most URL loaders add a signature built from getWeekIndex, so
 * Glide's cache key changes once per week and cached copies are fetched again after each week
 * boundary. loadHorizontal and loadDefault are shortcuts into loadRounded and loadWithOptions with
 * no rounding, and decodeBase64 turns a Base64 string into a Bitmap without Glide.
 */
package com.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.BaseApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.zhongye.yc.yph.jj.R;

import java.io.File;

public final class ImageLoader {
    public static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * Fades from the placeholder to the loaded image over 300 ms; only loadWithOptions and
     * loadSlide apply it.
     */
    public DrawableCrossFadeFactory crossFadeFactory =
            new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

    /**
     * Divides epoch milliseconds by 604,800,000 ms (one week), so the result steps up by one every
     * seven days; that product still fits in an int.
     */
    public long getWeekIndex(){
        return System.currentTimeMillis() / (1000 * 60 * 60 * 24 * 7);
    }

    /**
     * Crops to a circle with the default head image as placeholder and error image; no weekly
     * signature is set here, so these cache entries do not rotate.
     */
    public void loadCircle(ImageView view,String url){
        // Using the application context ties the request to the application lifecycle rather than
        // to the hosting screen.
        Glide.with(BaseApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.icon_default_head)
                .error(R.mipmap.icon_default_head)
                .apply(RequestOptions.circleCropTransform())
                .into(view);
    }

    public void loadHorizontal(ImageView view,String url){
        loadRounded(view,url,0);
    }

    public void loadRounded(ImageView view,String url,int roundPx){
        // A positive radius adds a RoundedCorners transform and asks Glide for a 300x300 image;
        // zero or a negative value skips both.
        if(roundPx>0){
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(roundPx)).override(300,300);
            Glide.with(BaseApp.getInstance())
                    .load(url)
                    .placeholder(R.mipmap.icon_default_horizontal)
                    .error(R.mipmap.icon_default_horizontal)
                    .centerCrop()
                    .apply(RequestOptions.signatureOf(new ObjectKey(getWeekIndex())))
                    .apply(options)
                    .into(view);
        }else{
            Glide.with(BaseApp.getInstance())
                    .load(url)
                    .placeholder(R.mipmap.icon_default_horizontal)
                    .error(R.mipmap.icon_default_horizontal)
                    .centerCrop()
                    .apply(RequestOptions.signatureOf(new ObjectKey(getWeekIndex())))
                    .into(view);
        }
    }

    /**
     * Same as loadWithOptions(view, url, 0, true): vertical placeholder, center crop, no rounding.
     */
    public void loadDefault(ImageView view,String url){
        loadWithOptions(view,url,0,true);
    }

    /**
     * isVertical only selects the placeholder and error image; roundPx behaves as in loadRounded,
     * and a null view returns without starting a load.
     */
    public void loadWithOptions(ImageView view,String url,int roundPx,boolean isVertical){
        if (view == null) {
            return;
        }

        int defaultImage = isVertical?R.mipmap.icon_default_varical : R.mipmap.icon_default_horizontal;

        if(roundPx>0){
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(roundPx)).override(300,300);
            Glide.with(BaseApp.getInstance())
                    .load(url)
                    .transition(DrawableTransitionOptions.with(crossFadeFactory))
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .centerCrop()
                    .apply(options)
                    .apply(RequestOptions.signatureOf(new ObjectKey(getWeekIndex())))
                    .into(view);
        }else{
            Glide.with(BaseApp.getInstance())
                    .load(url)
                    .transition(DrawableTransitionOptions.with(crossFadeFactory))
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .apply(RequestOptions.signatureOf(new ObjectKey(getWeekIndex())))
                    .centerCrop()
                    .into(view);
        }
    }

    /**
     * 加载横幅大图（轮播、大图卡片）
     */
    public void loadSlide(ImageView view,String url){
        if (view == null) {
            return;
        }

        Glide.with(BaseApp.getInstance())
                .load(url)
                .transition(DrawableTransitionOptions.with(crossFadeFactory))
                .placeholder(R.mipmap.icon_default_horizontal)
                .error(R.mipmap.icon_default_horizontal)
                .apply(RequestOptions.signatureOf(new ObjectKey(getWeekIndex())))
                .centerCrop()
                .into(view);
    }

    /**
     * 加载竖屏
     */
    public void loadVerticalImage(ImageView view,String url){
        if (view == null) {
            return;
        }

        // Unlike loadSlide, this applies no centerCrop and no cross-fade.
        Glide.with(BaseApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.icon_default_varical)
                .error(R.mipmap.icon_default_varical)
                .apply(RequestOptions.signatureOf(new ObjectKey(getWeekIndex())))
                .into(view);
    }

    /**
     * 加载文件图片
     */
    public void loadFile(ImageView view, File file){
        if (view == null) {
            return;
        }

        // Loads the file directly with no placeholder, error image or weekly signature.
        Glide.with(BaseApp.getInstance())
                .load(file)
                .into(view);
    }

    /**
     * 加载图片，使用 smart 占位图
     */
    public void loadSmart(ImageView view,String url){
        if (view == null) {
            return;
        }

        Glide.with(BaseApp.getInstance())
                .load(url)
                .placeholder(R.mipmap.icon_default_horizontal_smart)
                .error(R.mipmap.icon_default_horizontal_smart)
                .apply(RequestOptions.signatureOf(new ObjectKey(getWeekIndex())))
                .into(view);
    }

    /**
     * Any exception from decoding is caught and printed, leaving the result null; BitmapFactory
     * also returns null for bytes that are not an image.
     */
    public Bitmap decodeBase64(String input) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
