/*
 * Builds one device snapshot (identifiers, screen, network, app and system details, and a single
 * location fix) and publishes it as the static DormeLorConf.deviceInfo. init stores the context
 * and listener, runs initDeviceInfo, then creates a main-looper handler. initDeviceInfo also
 * starts a background thread that posts the snapshot to that handler, which refreshes location and
 * storage mode and calls onInit. The snapshot object is shared by the calling thread, the
 * background thread and the main thread.
 */
package com.dormelor.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fn.sdk.library.DeviceIdProvider;
import com.fn.sdk.library.DeviceInfo;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.ScreenHelper;
import com.fn.sdk.library.ScreenInfo;
import com.fn.sdk.library.SystemUtils;
import com.dormelor.sdk.DormeLorConf;
import com.dormelor.sdk.common.helper.AppUtils;
import com.dormelor.sdk.common.helper.DevicesHelper;
import com.dormelor.sdk.common.helper.location.LocationData;
import com.dormelor.sdk.common.helper.location.LocationHelper;

/**
 * 获取设备信息
 */
public class Base {

  /**
   * Created by the first getInstance call and reused afterwards; getInstance does no locking.
   */
  public static Base instance;

  /**
   * Set by init before initDeviceInfo runs; the collectors in initDeviceInfo and the handler's
   * storage-mode lookup all read this field.
   */
  public Context context;

  public BaseListener listener;
  public Handler handler;

  /**
   * The snapshot object: initDeviceInfo fills it, publishes it as DormeLorConf.deviceInfo and also
   * sends it as msg.obj, so the handler's copy reads from and writes to this same object.
   */
  public DeviceInfo deviceInfoHolder = new DeviceInfo();

  public static Base getInstance() {
    if (instance == null) instance = new Base();
    return instance;
  }

  /**
   * Initializes the LocationHelper singleton, starts a one-shot location request and returns
   * getOneLocationData right after start, without waiting in this method.
   */
  public final LocationData getLocationData(Context context) {
    LocationHelper locationHelper = LocationHelper.getInstance().init(context);
    locationHelper.setLocationOnce(true).start();
    return locationHelper.getOneLocationData();
  }

  /**
   * 初始化SDK
   *
   * @param context 上下文
   * @param listener 初始化回调
   */
  public void init(Context context, BaseListener listener) {
    // The context must be stored before initDeviceInfo, because every collector there reads
    // this.context rather than the parameter.
    this.context = context;
    this.listener = listener;

    initDeviceInfo();

    // Main-looper handler. It expects msg.obj to be a DeviceInfo and copies its location into
    // DormeLorConf.deviceInfo, which initDeviceInfo has already made non-null.
    handler =
        new Handler(context.getMainLooper()) {
          @Override
          public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
            DormeLorConf.deviceInfo.setLatitude(deviceInfo.getLatitude());
            DormeLorConf.deviceInfo.setLongitude(deviceInfo.getLongitude());
            DormeLorConf.deviceInfo.setLocationTime(deviceInfo.getLocationTime());
            DormeLorConf.deviceInfo.setAccuracy(deviceInfo.getAccuracy());

            // Storage mode is looked up on the main thread each time a message arrives, not during
            // collection.
            DormeLorConf.deviceInfo.setStorageMode(SystemUtils.getStorageMode(Base.this.context));

            // onInit fires only when a message reaches this handler, not when init returns.
            if (listener != null) {
              listener.onInit();
            }
          }
        };
  }

  /**
   * Collects device data only while DormeLorConf.deviceInfo is null, so later calls keep the first
   * snapshot.
   */
  public final void initDeviceInfo() {
    if (DormeLorConf.deviceInfo == null) {
      // Fetched once; the background thread below reuses this same LocationData instead of asking
      // again.
      LocationData location = getLocationData(context);

      DeviceIdProvider deviceInformation = new DeviceIdProvider(context);
      ScreenInfo screenInfo = ScreenHelper.getScreenInfo(context);
      LogUtil.log("", screenInfo.toString());
      DevicesHelper devicesHelper = new DevicesHelper();
      String oaid = devicesHelper.getOaid(context);
      if (TextUtils.isEmpty(oaid)) {
        // 首次获取为空时，稍等片刻后重试一次
        try {
          // Blocks the thread that called init for 50 ms before the second attempt.
          Thread.sleep(50);
          oaid = devicesHelper.getOaid(context);
          if (!TextUtils.isEmpty(oaid)) {
            devicesHelper.getOaid(context);
          } else {
            devicesHelper.fetchOaid();
          }

        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      deviceInfoHolder.setDeviceId(deviceInformation.getDeviceId());
      // Uses slot 0 unless its id is empty, in which case it uses slot 1. An empty slot-0 id gives
      // getDeviceIdForSlot(1); a non-empty one gives getDeviceIdForSlot(0).
      deviceInfoHolder.setSlotDeviceId(
          deviceInformation.getDeviceIdForSlot(
              TextUtils.isEmpty(deviceInformation.getDeviceIdForSlot(0)) ? 1 : 0));
      deviceInfoHolder.setOaid("");
      deviceInfoHolder.setSdkKey("YOUR_SDK_KEY");
      deviceInfoHolder.setAndroidId(deviceInformation.getAndroidId());
      deviceInfoHolder.setLanguage(SystemUtils.getLanguage());
      deviceInfoHolder.setScreenHeight(String.valueOf(screenInfo.getHeight()));
      deviceInfoHolder.setScreenWidth(String.valueOf(screenInfo.getWidth()));
      // Concatenating with "" turns the returned value into text whatever its type; operator name,
      // orientation and dpi use the same pattern.
      deviceInfoHolder.setNetworkType("" + AppUtils.getAPNType(context));
      deviceInfoHolder.setOperatorName("" + AppUtils.getMobileOperatorName(context));
      deviceInfoHolder.setMacAddress(deviceInformation.getMacAddress());
      deviceInfoHolder.setSdkVersion(AppUtils.getSdkVersionName());
      // Escaped so that any character outside printable ASCII is stored as a backslash-u sequence.
      deviceInfoHolder.setAppName(escapeUnicode(AppUtils.getAppName(context)));
      deviceInfoHolder.setAppVersion(AppUtils.getVersionName(context));
      deviceInfoHolder.setPackageName(AppUtils.getPackageName(context));
      deviceInfoHolder.setOs("android");
      deviceInfoHolder.setOsVersion(SystemUtils.getOsVersion());
      deviceInfoHolder.setModel(SystemUtils.getModel());
      deviceInfoHolder.setBrand(SystemUtils.getBrand());
      deviceInfoHolder.setKernelVersion(AppUtils.getKernelVersion());
      deviceInfoHolder.setManufacturer(SystemUtils.getManufacturer());
      deviceInfoHolder.setOrientation("" + SystemUtils.getOrientation(context));
      deviceInfoHolder.setCpuAbi(SystemUtils.getCpuAbi());
      deviceInfoHolder.setDpi("" + SystemUtils.getDpi(context));
      deviceInfoHolder.setRamSize(AppUtils.getRAMTotalMemorySize(context));
      deviceInfoHolder.setDiskSize(AppUtils.getDiskSize(context));

      deviceInfoHolder.setLatitude(String.valueOf(location.getLatitude()));
      deviceInfoHolder.setLongitude(String.valueOf(location.getLongitude()));
      deviceInfoHolder.setLocationTime(String.valueOf(location.getTime()));
      deviceInfoHolder.setAccuracy(String.valueOf(location.getAccuracy()));
      deviceInfoHolder.setAppMarketVersion(getHuaweiAppMarketVersion(context));
      deviceInfoHolder.setHmsVersion(getHuaweiIdVersion(context));

      // From here on DormeLorConf.deviceInfo and deviceInfoHolder are the same object, which the
      // background thread and handler keep updating.
      DormeLorConf.deviceInfo = deviceInfoHolder;

      // The background thread writes the same location values again on the shared holder object,
      // then hands the holder to the handler, which finishes init.
      new Thread(
              new Runnable() {
                @Override
                public void run() {
                  deviceInfoHolder.setLatitude(String.valueOf(location.getLatitude()));
                  deviceInfoHolder.setLongitude(String.valueOf(location.getLongitude()));
                  deviceInfoHolder.setLocationTime(String.valueOf(location.getTime()));
                  deviceInfoHolder.setAccuracy(String.valueOf(location.getAccuracy()));

                  DeviceInfo tempInfo = new DeviceInfo();
                  tempInfo.setVaid("");
                  tempInfo.setAaid("");
                  // what is 0 and obj is the snapshot; the handler ignores what and casts obj to
                  // DeviceInfo.
                  handler.sendMessage(handler.obtainMessage(0, deviceInfoHolder));
                }
              })
          .start();
    }
  }

  /**
   * 将非可打印ASCII字符转为\\uXXXX形式
   *
   * @param text 原字符串
   */
  public static String escapeUnicode(String text) {
    StringBuffer sb = new StringBuffer();
    int length = text.length();
    for (int i = 0; i < length; i++) {
      char c = text.charAt(i);
      if (c > 31 && c < 127) {
        sb.append(c);
      } else {
        // A char is at most 0xFFFF, so %04x always gives exactly four digits, zero-padded; 9 gives
        // 0009.
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  /**
   * Returns the version code AppUtils reports for the Huawei app market package, or an empty
   * string in place of null.
   */
  public static String getHuaweiAppMarketVersion(Context context) {
    String huaweiAppMarketVersion = AppUtils.getVersionCode(context, "com.huawei.appmarket");
    if (huaweiAppMarketVersion == null) return "";
    else return huaweiAppMarketVersion;
  }

  /**
   * Same lookup for the Huawei ID package, with the same empty-string fallback.
   */
  public static String getHuaweiIdVersion(Context context) {
    String huaweiIdVersion = AppUtils.getVersionCode(context, "com.huawei.hwid");
    if (huaweiIdVersion == null) return "";
    else return huaweiIdVersion;
  }

  /**
   * Called on the main thread by the handler created in init, once per message, after the location
   * and storage fields are updated.
   */
  public interface BaseListener {
    void onInit();
  }
}
