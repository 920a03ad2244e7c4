/*
 * Downloads images over HTTP into Bitmaps and can scale them. Each async loader spawns a new
 * Thread that first asks getRedirectLocation for a Location header, then downloads from that
 * address or from the original one. It scales with scaleBitmap when a positive width or height is
 * given, and calls ImageLoadListener on that background thread rather than the UI thread.
 * loadBitmapAsync reads into a buffer sized from Content-Length, while loadBitmapFollowRedirect
 * decodes straight from the stream. prefetchBitmap fetches and decodes synchronously on the
 * caller's thread and discards the result.
 */
package com.dormelor.sdk.common.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageViewHelper {

    /**
     * Invoked on the worker thread; onLoad can receive null when nothing was decoded.
     */
    public interface ImageLoadListener {
        void onLoad(Bitmap bitmap);

        void onError(String errorMsg);
    }

    public static void loadBitmapAsync(final URL imgUrl, final int width, final int height, final ImageLoadListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String newUrl = null;
                try {
                    // A failed redirect lookup is only printed; newUrl stays null and the original
                    // URL is used.
                    newUrl = getRedirectLocation(imgUrl.toString());
                    Log.e("--------","$$$"+ newUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // A null or empty newUrl, meaning no Location header was found, falls back to
                    // the original URL.
                    HttpURLConnection conn = (HttpURLConnection) new URL(TextUtils.isEmpty(newUrl) ? imgUrl.toString() : newUrl).openConnection();
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    InputStream is = conn.getInputStream();
                    int length = conn.getContentLength();
                    // Without a Content-Length (-1) nothing is read or decoded, so onLoad is
                    // called with null.
                    if (length != -1) {
                        byte[] imgData = new byte[length];
                        byte[] temp = new byte[512];
                        int readLen = 0;
                        int destPos = 0;
                        // Copies each chunk of at most 512 bytes to imgData at destPos; for a
                        // 1200-byte body whose reads return full chunks, the writes land at
                        // offsets 0, 512 and 1024.
                        while ((readLen = is.read(temp)) > 0) {
                            System.arraycopy(temp, 0, imgData, destPos, readLen);
                            destPos += readLen;
                        }
                        is.close();
                        bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    }
                    // Scaling happens when a bitmap was decoded and either target dimension is positive.
                    if (bitmap != null && (width > 0 || height > 0)) {
                        bitmap = scaleBitmap(bitmap, width, height);
                    }
                    if (callback != null) {
                        callback.onLoad(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Blocks the calling thread for both connection and download, so it must not run on Android's
     * main thread. Only a 200 response is read; the decoded Bitmap is dropped and every exception
     * is caught and printed.
     */
    public static void prefetchBitmap(final URL imgUrl) {
        InputStream is = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setConnectTimeout(50000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turning off redirect-following keeps a 3xx response's Location header visible.
     * getHeaderField sends the request, and the result is null when the response has no such
     * header, as with a direct 200.
     */
    public static String getRedirectLocation(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(5000);
        String location = conn.getHeaderField("Location");
        conn.disconnect();
        return location;
    }

    public static void loadBitmapFollowRedirect(final URL imgUrl, final int width, final int height, final ImageLoadListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Both an IOException and a null or empty Location leave newUrl set to the
                // original URL.
                String newUrl = "";
                try {
                    newUrl = getRedirectLocation(imgUrl.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    newUrl = imgUrl.toString();
                }
                if (TextUtils.isEmpty(newUrl)) {
                    newUrl = imgUrl.toString();
                }
                try {
                    // try-with-resources closes the stream even if decoding throws.
                    try (InputStream is = new URL(newUrl).openStream()) {
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                    if (bitmap != null && (width > 0 || height > 0)) {
                        bitmap = scaleBitmap(bitmap, width, height);
                    }
                    if (callback != null) {
                        callback.onLoad(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Stretches to exactly newWidth x newHeight without keeping the aspect ratio. For example,
     * 200x100 to 100x100 scales by 0.5 horizontally and 1.0 vertically. A dimension of 0 or less
     * follows the other one's scale, so 200x100 to 100x0 gives 100x50.
     */
    public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleX = (float) newWidth / width;
        float scaleY = (float) newHeight / height;
        // When both scales are non-positive, neither can borrow from the other, so each axis keeps
        // its own value.
        matrix.postScale(scaleX > 0 ? scaleX : scaleY, scaleY > 0 ? scaleY : scaleX);
        // Builds a new bitmap from the whole source with the scale matrix; passing true filters
        // the scaled pixels.
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }
}
