/*
 * The lower half of the detail screen. loadData supplies a video, and the fragment shows its
 * title, type and update text, intro and a grid of episodes. Episode taps and downloads go out as
 * EventBus events (VideoSeekToPosition, VideoDownloadPosition, AdDownloadEvent). vodPositionChange
 * moves the playing highlight, and downRewardCallBack finishes a download held back for the reward
 * ad. loadData can arrive before or after the views exist, so both onViewCreated and loadData end
 * in showInfo once data and views are both present.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dialog.VideoDownloadDialog;
import com.dialog.VideoUpdateDialog;
import com.event.AdDownloadEvent;
import com.event.VideoDownloadPosition;
import com.event.VideoSeekToPosition;
import com.http.apibean.XgloVideoBean;
import com.http.apibean.XgloVideosEntity;
import com.other.AppConfigManager;
import com.peltedor.DetailActivity;
import com.zhongye.yc.yph.jj.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 详情页下方：标题、类型/评分、简介和选集列表。点选集切换播放，点“下载”下载该集；下载次数用完时先看激励广告（广告位 "3"）。
 */
public class DetailFg extends Fragment {
    public TextView tvTitle, tvType, tvIntro, tvUrge;
    public RecyclerView rvEpisode;
    /**
     * Created with the fragment rather than the view, so loadData can fill it before onViewCreated
     * binds it to the grid.
     */
    public EpisodeAdapter adapter = new EpisodeAdapter();
    public XgloVideosEntity videosEntity;
    /** Episode waiting for the reward ad before it downloads; -1 when none. */
    public int pendingDownload = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xglo_fg_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvType = view.findViewById(R.id.tvType);
        tvIntro = view.findViewById(R.id.tvIntro);
        tvUrge = view.findViewById(R.id.tvUrge);
        tvUrge.setOnClickListener(v -> new VideoUpdateDialog(requireActivity()).show());
        rvEpisode = view.findViewById(R.id.rvEpisode);
        // Three episode buttons per row.
        rvEpisode.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter.bindToRecyclerView(rvEpisode);
        // A tap on the item body seeks playback. The download button is registered as a child view
        // in convert, so its taps go to the child-click listener instead.
        adapter.setOnItemClickListener((adp, v, position) -> EventBus.getDefault().post(new VideoSeekToPosition(position)));
        adapter.setOnItemChildClickListener((adp, v, position) -> downloadEpisode(position));
        // Covers loadData having run before the views existed.
        if (videosEntity != null) {
            showInfo();
        }
    }

    public void loadData(XgloVideosEntity entity) {
        videosEntity = entity;
        adapter.replaceData(entity.getMap_list());
        // tvTitle stays null until onViewCreated, which then calls showInfo itself.
        if (tvTitle != null) {
            showInfo();
        }
    }

    private void showInfo() {
        tvTitle.setText(videosEntity.getTitle());
        tvType.setText(AppConfigManager.instance.getTypeName(videosEntity.getType_pid()) + "  " + AppConfigManager.instance.getUpdateText(videosEntity));
        tvIntro.setText(videosEntity.getIntro());
        // The urge-update button is shown only when is_end() returns 0.
        tvUrge.setVisibility(videosEntity.is_end() == 0 ? View.VISIBLE : View.GONE);
    }

    /** Highlights the episode that is playing. */
    public void vodPositionChange(int position) {
        adapter.playPosition = position;
        // A full refresh repaints both the old and the new highlighted item, because convert
        // compares each position with playPosition.
        adapter.notifyDataSetChanged();
        // rvEpisode is null before the view exists; the highlight still takes effect when convert
        // runs later.
        if (rvEpisode != null) {
            rvEpisode.scrollToPosition(position);
        }
    }

    /**
     * Downloads right away while credits remain (or no slot-"3" ad is set up); otherwise the
     * download waits behind the reward dialog.
     */
    public void downloadEpisode(int position) {
        if (!AppConfigManager.instance.isAdAvailable("3")) {
            startDownload(position);
            return;
        }
        // Kept so downRewardCallBack can start this episode later. A second request before the
        // callback overwrites it, so only the latest one waits.
        pendingDownload = position;
        new VideoDownloadDialog((DetailActivity) requireActivity(), isConfirm -> {
            // Cancel clears the pending episode, so a later reward callback starts nothing.
            if (!isConfirm) {
                pendingDownload = -1;
            } else {
                // The dialog confirms when the reward ad has ended.
                EventBus.getDefault().post(new AdDownloadEvent(true));
            }
        }).show();
    }

    /** Called back through DetailActivity when the download reward ad ends. */
    public void downRewardCallBack(boolean isReward) {
        // A callback without a reward, or with nothing pending, does nothing. The pending value is
        // cleared before starting, so a repeated callback cannot download twice.
        if (isReward && pendingDownload != -1) {
            int position = pendingDownload;
            pendingDownload = -1;
            startDownload(position);
        }
    }

    /** Uses up one download credit, if any, and asks DetailActivity to download the episode. */
    private void startDownload(int position) {
        int count = SPUtils.getInstance().getInt(PrefKeys.videoDownloadCountKey);
        // The credit never goes below zero: at 0 the download still proceeds and nothing is
        // deducted. With 2 credits, 1 is stored.
        if (count > 0) {
            SPUtils.getInstance().put(PrefKeys.videoDownloadCountKey, count - 1);
        }
        ToastUtils.showShort("已加入下载：" + adapter.getItem(position).getTitle());
        // This fragment only posts the episode index; the download itself happens in whoever
        // handles VideoDownloadPosition.
        EventBus.getDefault().post(new VideoDownloadPosition(position));
    }

    public static class EpisodeAdapter extends BaseQuickAdapter<XgloVideoBean, BaseViewHolder> {
        /**
         * Starts at 0, so the first episode is highlighted until vodPositionChange is called.
         */
        public int playPosition = 0;

        public EpisodeAdapter() {
            super(R.layout.xglo_it_detail_episode);
        }

        @Override
        public void convert(BaseViewHolder helper, XgloVideoBean item) {
            helper.setText(R.id.tvEpisode, item.getTitle());
            TextView tvEpisode = helper.getView(R.id.tvEpisode);
            boolean playing = helper.getAdapterPosition() == playPosition;
            tvEpisode.setTextColor(ContextCompat.getColor(mContext, playing ? R.color.colorPrimary : R.color.common_h1));
            tvEpisode.getPaint().setFakeBoldText(playing);
            // Routes the download button's taps to the child-click listener and so to
            // downloadEpisode.
            helper.addOnClickListener(R.id.tvEpDownload);
        }
    }
}
