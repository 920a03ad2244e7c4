/*
 * Makes a RecyclerView move one page at a time using a PagerSnapHelper, and turns layout events
 * into PageListener calls. When attached, it sets up the snap helper and registers itself for
 * child attach and detach events. The scroll overrides save the latest scroll delta, and its sign
 * tells onPageRelease which way the page left. onInitComplete fires when the first child attaches,
 * and onPageSelected fires when scrolling stops with exactly one child laid out.
 */
package com.other;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ViewPagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    public PagerSnapHelper snapHelper = new PagerSnapHelper();
    public PageListener listener;
    /**
     * The dx or dy from the most recent scroll. It starts at 0, which counts as forward.
     */
    public int lastScrollDelta;

    public ViewPagerLayoutManager(Context context, int orientation) {
        this(context, orientation, false);
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        // Snapping and the listener are set up here, not in the constructor, because the
        // RecyclerView is only known once the manager is attached. A later attach keeps one listener.
        snapHelper.attachToRecyclerView(view);
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // A child count of one means the first page has just been laid out.
        if (listener != null && getChildCount() == 1) {
            listener.onInitComplete();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // A zero or positive delta reports true. For example, a forward swipe with dy = 40
        // releases the page that left as onPageRelease(true, position).
        if (lastScrollDelta >= 0) {
            if (listener != null) {
                listener.onPageRelease(true, getPosition(view));
            }
        } else {
            if (listener != null) {
                listener.onPageRelease(false, getPosition(view));
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View snapView = snapHelper.findSnapView(this);
                int position = getPosition(snapView);
                // Selection is reported only when one child remains, meaning the page has fully
                // snapped. The flag marks the last item: with 10 items, position 9 gives true.
                if (listener != null && getChildCount() == 1) {
                    listener.onPageSelected(position, position == getItemCount() - 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The delta is stored before calling the superclass, so children detached during this
        // scroll see the current direction.
        lastScrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastScrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public void setOnViewPagerListener(PageListener listener) {
        this.listener = listener;
    }

}
