/*
 * Starts a gallery pick and turns activity results into PickCallback calls. onActivityResult
 * switches on the request code: 11111 uses cameraImagePath, 11112 resolves the returned Uri to a
 * file path, and 11113 uses cropImagePath. A callback fires only when the path points to an
 * existing regular file. For the camera and crop cases, callers must set the matching path field
 * before those activities return, since that path is read here.
 */
package com.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片选取类
 */
public class ImagePicker {
  /** 摄像机拍摄的图片路径 */
  public String cameraImagePath;

  /** 裁剪图片输出的路径 */
  public String cropImagePath;

  public static ImagePicker instance;

  /**
   * The instance is created lazily; the second null check inside the lock keeps two threads from
   * each building one.
   */
  public static ImagePicker getInstance() {
    if (instance == null) {
      synchronized (ImagePicker.class) {
        if (instance == null) {
          instance = new ImagePicker();
        }
      }
    }
    return instance;
  }

  // 判断储存卡是否准备好
  public final boolean isSdCardMounted() {
    String state = Environment.getExternalStorageState();
    return state.equals(Environment.MEDIA_MOUNTED);
  }

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public void onActivityResult(Activity activity, int request, int result, Intent data, PickCallback callback) {
    switch (request) {
      case 11111:
        if (!TextUtils.isEmpty(cameraImagePath)) {
          File file = new File(cameraImagePath);
          if (file.isFile() && callback != null) {
            callback.onCameraCaptured(cameraImagePath);
          }
        }
        break;
      case 11112:
        if (data != null) {
          Uri uri = data.getData();
          if (uri != null) {
            // UriPathHelper turns the content Uri into a file path, and that file must exist
            // before onGalleryPicked is called.
            String filePath = UriPathHelper.getInstance().getPath(activity, uri);
            File file = new File(filePath);
            if (file.isFile() && callback != null) {
              callback.onGalleryPicked(filePath);
            }
          }
        }
        break;
      case 11113:
        if (!TextUtils.isEmpty(cropImagePath)) {
          File file = new File(cropImagePath);
          if (file.isFile() && callback != null) {
            callback.onCropped(cropImagePath);
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * 从相册中选取图片
   *
   * @param activity activity
   */
  public void pickImageFromGallery(Activity activity) {
    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
    String filename = timeStampFormat.format(new Date());

    // Nothing is launched unless external storage is mounted; otherwise only a toast is shown.
    if (isSdCardMounted()) {
      Intent intent;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
      } else {
        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      }
      activity.startActivityForResult(intent, 11112);
    } else {
      ToastUtils.showShort("摄像头尚未准备好");
    }
  }

  public interface PickCallback {
    void onCameraCaptured(String imagePath);

    void onGalleryPicked(String imagePath);

    void onCropped(String imagePath);
  }
}
