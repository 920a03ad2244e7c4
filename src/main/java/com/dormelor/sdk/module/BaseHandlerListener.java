/*
 * Single-method callback receiving an Android Message for handler-style dispatch.
 */
package com.dormelor.sdk.module;

import android.os.Message;

public interface BaseHandlerListener {
    void onCallBack(Message msg);
}
