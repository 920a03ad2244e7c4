/*
 * Plays a vertically paged feed of short videos with one VideoView for the whole list.
 * ViewPagerLayoutManager reports through the PageListener callbacks. onInitComplete and
 * onPageSelected call startPlay, which moves the player into the chosen page's flVideo container,
 * and onPageRelease frees the player when its page leaves. curPosition records which page holds
 * the player, and reaching the bottom page calls apiShortVideo to append the next page of videos.
 * Hide/show and pause/resume of the fragment pause, start or resume the same player, and
 * onDestroyView releases it.
 */
package com.quarevex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.ShortVideoApi;
import com.http.apibean.XgloVideoBean;
import com.http.apibean.XgloVideosEntity;
import com.http.model.HttpData;
import com.other.AppUtils;
import com.other.ImageLoader;
import com.other.PageListener;
import com.other.RenderViewFactoryImpl;
import com.other.ViewPagerLayoutManager;
import com.zhongye.yc.yph.jj.R;

import java.util.List;

import okhttp3.Call;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 短视频：竖向整页滑动，一个 VideoView 在页间移动，只播放选中的一页。
 */
public class TikTokFg extends Fragment implements PageListener {
    public RecyclerView rvTikTok;
    public ViewPagerLayoutManager layoutManager;
    public TikTokAdapter adapter;
    public VideoView videoView;
    /** Page the player is on; -1 while nothing has been played. */
    public int curPosition = -1;
    public int page = 1;
    public boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xglo_fg_tiktok, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new player is made for each view, and onDestroyView releases it.
        videoView = new VideoView(requireContext());
        // The wrapper picks the scale type from the video's shape.
        videoView.setRenderViewFactory(RenderViewFactoryImpl.create());
        // Looping keeps a page's video repeating until another page is selected.
        videoView.setLooping(true);
        rvTikTok = view.findViewById(R.id.rvTikTok);
        layoutManager = new ViewPagerLayoutManager(getActivity(), RecyclerView.VERTICAL);
        layoutManager.setOnViewPagerListener(this);
        rvTikTok.setLayoutManager(layoutManager);
        adapter = new TikTokAdapter();
        adapter.bindToRecyclerView(rvTikTok);
        apiShortVideo();
    }

    public void apiShortVideo() {
        // Only the in-flight flag guards requests. An empty or failed page leaves page unchanged,
        // so the next arrival at the bottom asks for the same page.
        if (loading) {
            return;
        }
        loading = true;
        EasyHttp.post(this)
                .api(new ShortVideoApi().setParams(page))
                .request(new HttpCallbackProxy<HttpData<List<XgloVideosEntity>>>((BaseActivity) getActivity()) {
                    @Override
                    public void onHttpSuccess(HttpData<List<XgloVideosEntity>> result) {
                        if (result.isRequestSuccess() && result.getResult() != null && !result.getResult().isEmpty()) {
                            adapter.addData(adapter.getData().size(), result.getResult());
                            // Example: page 1 brings 10 videos, which land at indices 0 to 9, and
                            // page becomes 2.
                            page++;
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        loading = false;
                    }
                });
    }

    @Override
    public void onInitComplete() {
        // If the list is still empty here, startPlay finds no view or item and returns, leaving
        // curPosition at -1.
        startPlay(0);
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        // Reselecting the page that is already playing does not restart its video.
        if (position != curPosition) {
            startPlay(position);
        }
        if (isBottom) {
            apiShortVideo();
        }
    }

    @Override
    public void onPageRelease(boolean isNext, int position) {
        // Only the page that holds the player releases it. Resetting to -1 lets onHiddenChanged
        // start the first visible page later.
        if (position == curPosition) {
            videoView.release();
            curPosition = -1;
        }
    }

    /** Moves the player into the page's container and plays its video (only while this tab shows). */
    public void startPlay(int position) {
        View itemView = layoutManager.findViewByPosition(position);
        XgloVideosEntity item = adapter.getItem(position);
        // Pages without a view, an item or any entry in map_list are skipped, and curPosition is
        // left unchanged.
        if (itemView == null || item == null || item.getMap_list() == null || item.getMap_list().isEmpty()) {
            return;
        }
        curPosition = position;
        // Released before moving, so the old page's playback stops before the new URL is set.
        videoView.release();
        ViewParent parent = videoView.getParent();
        // A view can have only one parent, so the player is removed from the previous page's
        // container before being added here.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(videoView);
        }
        FrameLayout flVideo = itemView.findViewById(R.id.flVideo);
        flVideo.addView(videoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        XgloVideoBean bean = item.getMap_list().get(0);
        // The first map_list entry is played. With a non-empty ck the URL is built by
        // AppUtils.buildVideoUri from vod_url and ck; otherwise vod_url is used as is.
        videoView.setUrl(TextUtils.isEmpty(bean.getCk()) ? bean.getVod_url() : AppUtils.buildVideoUri(bean.getVod_url(), bean.getCk()));
        // While the tab is hidden the URL is only set. onHiddenChanged starts it later because the
        // player is then idle.
        if (isVisible()) {
            videoView.start();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            videoView.pause();
        } else if (curPosition < 0) {
            startPlay(layoutManager.findFirstVisibleItemPosition());
        } else if (videoView.getCurrentPlayState() == VideoView.STATE_IDLE) {
            videoView.start();
        } else {
            videoView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked so that a hidden tab stays paused when the activity comes back.
        if (isVisible()) {
            videoView.resume();
        }
    }

    @Override
    public void onDestroyView() {
        // Released before the view goes, so playback does not outlive the page's views.
        videoView.release();
        super.onDestroyView();
    }

    public static class TikTokAdapter extends BaseQuickAdapter<XgloVideosEntity, BaseViewHolder> {
        public TikTokAdapter() {
            super(R.layout.xglo_it_tiktok);
        }

        @Override
        public void convert(BaseViewHolder helper, XgloVideosEntity item) {
            helper.setText(R.id.tvTitle, item.getTitle());
            ImageLoader.INSTANCE.loadDefault(helper.getView(R.id.ivCover), item.getPic());
        }
    }
}
