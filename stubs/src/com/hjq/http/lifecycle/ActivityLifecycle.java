// Stands in for the EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Lifecycle of any activity (possibly null): the activity's own when it has one, otherwise a
 * registry that is resumed while the activity lives and destroyed once it is.
 */
public final class ActivityLifecycle implements LifecycleOwner {
    private final Activity mActivity;
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    public ActivityLifecycle(Activity activity) {
        mActivity = activity;
        mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        if (mActivity instanceof LifecycleOwner) {
            return ((LifecycleOwner) mActivity).getLifecycle();
        }
        if (mActivity != null && mActivity.isDestroyed()
                && mRegistry.getCurrentState() != Lifecycle.State.DESTROYED) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
        return mRegistry;
    }
}
