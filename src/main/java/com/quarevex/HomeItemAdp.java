/*
 * Binds the rows of a multi-type home feed list. The constructor maps each HomeResultEntity item
 * type to a layout, and convert sends each row by its type to one bind method. Video rows fill in
 * titles, update text, tags and covers, and route every tap through openDetail, which launches
 * DetailActivity with the video id. The banner and ranking rows build nested widgets: an XBanner,
 * and two horizontal RecyclerViews backed by the inner RankTabAdapter and HotRankAdapter. Those
 * two rows are guarded by the bannerLoaded and hotSearchLoaded flags, so each is set up only once
 * per adapter instance. The ranking "more" link and the title tip for template id 9 post a
 * HomeTabEvent on the default EventBus instead of opening a screen.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltedor.DetailActivity;
import com.peltedor.HistoryActivity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.event.HomeTabEvent;
import com.http.apibean.HomeResultEntity;
import com.http.apibean.XgloBlockBean;
import com.http.apibean.XgloVideosEntity;
import com.other.AdManager;
import com.other.AppConfigManager;
import com.other.AppUtils;
import com.other.ImageLoader;
import com.other.TimeFormatter;
import com.other.xgltable.WatchHistory;
import com.stx.xhb.xbanner.XBanner;
import com.zhongye.yc.yph.jj.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each row is keyed by HomeResultEntity.getItemType(), and the base adapter inflates the layout
 * registered for that type with addItemType in the constructor.
 */
public class HomeItemAdp extends BaseMultiItemQuickAdapter<HomeResultEntity, BaseViewHolder> {
    /**
     * bindBanner sets this on its first call, and nothing in this class resets it. Later binds of
     * a banner row, including binds into a reused holder, therefore leave the XBanner as it
     * already is.
     */
    public boolean bannerLoaded = false;

    /**
     * Taken from the fragment once, at construction. Every screen launch, ad call and layout
     * manager in this adapter uses this reference.
     */
    public Activity activity;
    /**
     * Holds the same list reference that is handed to the base adapter through super(data).
     */
    public List<HomeResultEntity> items;

    public HomeItemAdp(HomeItemFg fg, List<HomeResultEntity> data) {
        super(data);
        this.items = data;
        this.activity = fg.getActivity();
        addItemType(HomeResultEntity.ITEM_TITLE, R.layout.xglo_it_home_title);
        addItemType(HomeResultEntity.ITEM_FOOT, R.layout.xglo_vw_footer_bottomline);
        // The watch-history layout is registered only when the fragment's tabIndex is 0, so only
        // that tab has a layout for ITEM_HISTORY rows.
        if (fg.tabIndex == 0)
            addItemType(HomeResultEntity.ITEM_HISTORY, R.layout.xglo_it_video_history);
        addItemType(HomeResultEntity.ITEM_BANNER, R.layout.xglo_it_home_banner);
        addItemType(HomeResultEntity.ITEM_VIDEO_ONE, R.layout.xglo_it_home_videoone);
        addItemType(HomeResultEntity.ITEM_VIDEO_ONE2, R.layout.xglo_it_home_videoone2);
        addItemType(HomeResultEntity.ITEM_VIDEO_TWO, R.layout.xglo_it_home_videotwo);
        addItemType(HomeResultEntity.ITEM_VIDEO_TWO_BIG, R.layout.xglo_it_home_videotwo_big);
        addItemType(HomeResultEntity.ITEM_VIDEO_THREE, R.layout.xglo_it_video_three);
        addItemType(HomeResultEntity.ITEM_HOT_SEARCH, R.layout.xglo_it_home_hot_search);
        addItemType(HomeResultEntity.ITEM_AD_INFO, R.layout.layout_ad_container);

    }

    /**
     * The click handlers for the one-, two- and three-video cards all ignore the view and forward
     * the entity's vod_id to openDetail.
     */
    private void openVideoThreeThird(XgloVideosEntity item, View v) {
        //点击当前专辑的第三个子项
        openDetail(item.getVod_id());
    }

    private void openVideoTwoSecond(XgloVideosEntity item, View v) {
        //点击当前专辑的第二个子项
        openDetail(item.getVod_id());
    }

    private void openVideoTwoFirst(XgloVideosEntity item, View v) {
        //点击当前专辑的第一个子项
        openDetail(item.getVod_id());
    }

    /**
     * This is the shared exit for every video tap in the feed, the ranking list and the history
     * slots. When AppUtils.isFastClick() returns true, it returns without starting DetailActivity.
     */
    public void openDetail(int vod_id) {
        if (AppUtils.isFastClick()) return;
        DetailActivity.invoke(activity, vod_id);
    }

    /**
     * position indexes the same list that was handed to the XBanner. After bindBanner has inserted
     * the ad block at index 1, a click on the second page reads that blank block. The block's jump
     * id is passed as the type argument of openContent and its block id as the id argument.
     */
    private void onBannerItemClick(List<XgloBlockBean> data, XBanner banner, Object model, View view, int position) {
        int jump_type = data.get(position).getJump_id();
        int jump_id = data.get(position).getBlock_id();
        String jump_url = data.get(position).getJump_url();
        AppConfigManager.instance.openContent(activity, jump_type, jump_id, jump_url);
    }

    /**
     * XBanner calls this for each page. A block flagged as a feed ad gets banner ads for key "5"
     * in its ad container. Any other block gets its block_pic as the slide image and its desc as
     * the title.
     */
    private void bindBannerItem(XBanner banner, Object model, View view, int position) {
        XgloBlockBean bannerBlock = (XgloBlockBean) model;
        if (bannerBlock.getFeedAd()) {
            AdManager.instance.showBannerAd(activity, view.findViewById(R.id.xglolayout_adcontainer), "5");
            loadAd(view.findViewById(R.id.xglolayout_adcontainer));
        } else {
            ImageView imageView = view.findViewById(R.id.xglobannerIv);
            ImageLoader.INSTANCE.loadSlide(imageView, bannerBlock.getBlock_pic());
            TextView tvTitle = view.findViewById(R.id.xglotvTitle);
            tvTitle.setText(bannerBlock.getDesc());
        }
    }


    /**
     * adapter here is the HotRankAdapter, so the item at position is cast to XgloVideosEntity
     * before its vod_id is used.
     */
    private void onHotRankClick(BaseQuickAdapter adapter, View v, int position) {
        XgloVideosEntity item = (XgloVideosEntity) adapter.getItem(position);
        openDetail(item.getVod_id());
    }

    /**
     * The three history slot handlers pass the stored videoId, rather than a vod_id, to
     * openDetail.
     */
    private void openHistoryOne(WatchHistory item, View v) {
        openDetail(item.getVideoId());
    }

    private void openHistoryTwo(WatchHistory item, View v) {
        openDetail(item.getVideoId());
    }

    private void openHistoryThree(WatchHistory item, View v) {
        openDetail(item.getVideoId());
    }

    /**
     * Starts HistoryActivity from the captured activity with no extras, skipping the fast-click
     * check that openDetail applies.
     */
    private void openHistory(View v) {
        activity.startActivity(new Intent(activity, HistoryActivity.class));
    }

    private void openVideoOne(XgloVideosEntity item, View v) {
        //点击当前专辑的第一个子项
        openDetail(item.getVod_id());
    }

    private void openVideoOneAlt(XgloVideosEntity item, View v) {
        //点击当前专辑的第一个子项
        openDetail(item.getVod_id());
    }

    private void openVideoThreeFirst(XgloVideosEntity item, View v) {
        //点击当前专辑的第一个子项
        openDetail(item.getVod_id());
    }

    private void openVideoThreeSecond(XgloVideosEntity item, View v) {
        //点击当前专辑的第二个子项
        openDetail(item.getVod_id());
    }


    /**
     * Shows the banner ad for key "5" in the given container. Both ad-flagged banner pages and
     * ITEM_AD_INFO rows use it.
     */
    public void loadAd(ViewGroup adContainer) {
        AdManager.instance.showBannerAd(activity, adContainer, "5");
    }

    /**
     * An empty or null mark hides the view with GONE. Otherwise the first matching check wins: a
     * mark containing 热 gets tag background 1 and white text, one containing 新 but not 热 gets
     * background 2 and white text, and any other gets background 3 with the _846643 color. For
     * example, "新热" takes the first branch.
     */
    public final void bindTags(TextView textView, String mark) {
        if (!TextUtils.isEmpty(mark)) {

            textView.setVisibility(View.VISIBLE);
            textView.setText(mark);
            if (mark.contains("热")) {
                textView.setBackgroundResource(R.drawable.xglo_shape_video_tag_1);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else if (mark.contains("新")) {
                textView.setBackgroundResource(R.drawable.xglo_shape_video_tag_2);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                textView.setBackgroundResource(R.drawable.xglo_shape_video_tag_3);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color._846643));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Set on the first bindHotSearch call, after which later binds of a ranking row return at
     * once. Like bannerLoaded, it is scoped to this adapter instance.
     */
    public boolean hotSearchLoaded = false;

    public final void bindBanner(BaseViewHolder helper, HomeResultEntity item) {
        //轮播只初始化一次
        if (bannerLoaded)
            return;
        bannerLoaded = true;
        // The banner works on the entity's own list, so the ad block added below remains in the
        // entity after this call.
        List<XgloBlockBean> data = item.getBlockList();
        XBanner xBanner = helper.getView(R.id.xgloxBanner);
        // An empty list hides the banner and returns, with bannerLoaded already true, so the row
        // stays hidden on every later bind.
        if (data.size() == 0) {
            xBanner.setVisibility(View.GONE);
            return;
        } else {
            xBanner.setVisibility(View.VISIBLE);
        }
        // When an ad config exists for key "5", a blank block flagged as a feed ad is inserted at
        // index 1 as the second page. With a single slide, add(1, ...) appends it, giving [slide,
        // ad].
        boolean isAd = AppConfigManager.instance.getAd("5") != null;
        if (isAd) {
            XgloBlockBean adBlock = new XgloBlockBean();
            adBlock.setFeedAd(true);
            data.add(1, adBlock);
        }
        // The count is taken after the insert. One slide plus the ad gives 2, so autoplay is on;
        // one slide without an ad config gives 1, so autoplay is off.
        boolean play = data.size() > 1;
        xBanner.setAutoPlayAble(play);
        xBanner.setBannerData(R.layout.xglo_item_banner_item, data);
        // The click lambda captures this data list, including any inserted ad block, so click
        // positions line up with the pages shown.
        xBanner.setOnItemClickListener((banner, model, view, position) -> onBannerItemClick(data, banner, model, view, position));
        xBanner.loadImage((banner, model, view, position) -> bindBannerItem(banner, model, view, position));
    }


    /**
     * Renders one ranking tab. The checked flag on each XgloBlockBean drives both the checked
     * state and the fake-bold text, so selection lives in the data and is redrawn with
     * notifyDataSetChanged.
     */
    public class RankTabAdapter extends BaseQuickAdapter<XgloBlockBean, BaseViewHolder> {
        public RankTabAdapter() {
            super(R.layout.xglo_it_home_rank_tab);
        }

        @Override
        public void convert(BaseViewHolder helper, XgloBlockBean item) {
            CheckedTextView tvRankTab = helper.getView(R.id.tvRankTab);
            tvRankTab.setText(item.getBlock_name());
            tvRankTab.setChecked(item.getChecked());
            tvRankTab.getPaint().setFakeBoldText(item.getChecked());
        }
    }

    /**
     * Renders one ranked video with its 1-based rank badge. A tap on the video body opens its
     * details through the outer adapter.
     */
    public class HotRankAdapter extends BaseQuickAdapter<XgloVideosEntity, BaseViewHolder> {
        public HotRankAdapter() {
            super(R.layout.xglo_it_home_hot_rank);
        }

        @Override
        public void convert(BaseViewHolder helper, XgloVideosEntity item) {
            View layoutMore = helper.getView(R.id.layoutMore);
            // Position 9 is the tenth row, and only that row shows layoutMore, whose click posts
            // HomeTabEvent.TAB_RANK. Every other row sets it back to GONE, which keeps reused
            // holders from carrying the link over.
            if (helper.getAdapterPosition() == 9) {
                layoutMore.setVisibility(View.VISIBLE);
                layoutMore.setOnClickListener(v -> {
                    EventBus.getDefault().post(new HomeTabEvent(HomeTabEvent.TAB_RANK));
                });
            } else {
                layoutMore.setVisibility(View.GONE);
            }
            helper.setText(R.id.tvTitle, item.getTitle());
            helper.setText(R.id.tvDes, AppConfigManager.instance.getUpdateText(item));
            helper.getView(R.id.layoutVideo).setOnClickListener(v -> onRankClick(item, v));
            ImageLoader.INSTANCE.loadDefault(helper.getView(R.id.ivCover), item.getPic());

            TextView tvTags = helper.getView(R.id.tvTags);
            // The badge text is the position plus one, so position 0 shows "1". Positions 0 to 2
            // are made visible with gradient backgrounds 1 to 3. Later rows are INVISIBLE, so the
            // badge keeps its space in the layout.
            tvTags.setText(String.valueOf(helper.getAdapterPosition() + 1));
            if (helper.getAdapterPosition() == 0) {
                tvTags.setVisibility(View.VISIBLE);
                tvTags.setBackgroundResource(R.drawable.xglo_shape_home_gradient_1);
            } else if (helper.getAdapterPosition() == 1) {
                tvTags.setVisibility(View.VISIBLE);
                tvTags.setBackgroundResource(R.drawable.xglo_shape_home_gradient_2);
            } else if (helper.getAdapterPosition() == 2) {
                tvTags.setVisibility(View.VISIBLE);
                tvTags.setBackgroundResource(R.drawable.xglo_shape_home_gradient_3);
            } else {
                tvTags.setVisibility(View.INVISIBLE);
            }
        }

        private void onRankClick(XgloVideosEntity item, View v) {
            openDetail(item.getVod_id());
        }
    }

    public final void bindHotSearch(BaseViewHolder helper, HomeResultEntity item) {
        //排行榜只初始化一次
        if (hotSearchLoaded)
            return;
        hotSearchLoaded = true;
        // The AtomicInteger is a mutable holder that the tab-click lambda can write to. It starts
        // at 0, so the first list shown belongs to the first tab.
        AtomicInteger hotPos = new AtomicInteger();
        List<XgloBlockBean> blockList = item.getBlockList();
        // The block list must hold at least one block, and the first tab starts out checked.
        blockList.get(0).setChecked(true);
        RankTabAdapter adp_block = new RankTabAdapter();
        HotRankAdapter adp_video = new HotRankAdapter();

        RecyclerView rvrank = helper.getView(R.id.rvRankTab);
        rvrank.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adp_block.bindToRecyclerView(rvrank);
        adp_block.replaceData(blockList);
        // A tab tap clears every checked flag, checks the tapped block, redraws all tabs and swaps
        // the video list for that block's vod_list.
        adp_block.setOnItemClickListener((adapter, view, position) -> {
            for (XgloBlockBean itemHot : blockList)
                itemHot.setChecked(false);
            blockList.get(position).setChecked(true);
            hotPos.set(position);

            adp_block.notifyDataSetChanged();
            adp_video.replaceData(blockList.get(position).getVod_list());
        });

        RecyclerView recyclerView = helper.getView(R.id.rvHotSearch);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adp_video.bindToRecyclerView(recyclerView);
        // This initial fill runs while hotPos is still 0, so it always shows the first block's
        // videos.
        adp_video.replaceData(blockList.get(hotPos.get()).getVod_list());
        // Taps on whole ranking items go to onHotRankClick, which reads the tapped video from the
        // adapter by position.
        adp_video.setOnItemClickListener((adapter, view, position) -> onHotRankClick(adapter, view, position));
    }

    /**
     * Sets the section name and the right-hand tip text. The tip's click posts
     * HomeTabEvent.TAB_RANK only when the row's tpl_id is 9, and does nothing otherwise.
     */
    public final void bindTitle(BaseViewHolder helper, HomeResultEntity item) {
        helper.setText(R.id.xglotvTitle, item.getTpl_name());
        helper.setText(R.id.xglotvTitleTip, item.getRight_name());
        TextView xglotvTitleTip = helper.getView(R.id.xglotvTitleTip);
        xglotvTitleTip.setOnClickListener(v -> {
            if (item.getTpl_id() == 9) {
                EventBus.getDefault().post(new HomeTabEvent(HomeTabEvent.TAB_RANK));
            }
        });
    }

    /**
     * Expects at least three history entries and fills three fixed slots from indexes 0 to 2. For
     * each slot, video type 1 shows 已看 with the formatted current position. Any other type shows
     * 看至 with the 0-based videoPosition plus one, so videoPosition 4 shows 看至5集.
     */
    public final void bindHistory(BaseViewHolder helper, HomeResultEntity item) {

        List<WatchHistory> watchHistories = item.getHistoryVideos();
        WatchHistory watchHistory1 = watchHistories.get(0);
        if (watchHistory1.getVideoType() == 1)
            helper.setText(R.id.tvDes, "已看" + TimeFormatter.formatDuration(watchHistory1.getCurrentPosition()));
        else
            helper.setText(R.id.tvDes, "看至" + (watchHistory1.getVideoPosition() + 1) + "集");
        helper.setText(R.id.tvTitle, watchHistory1.getName());
        helper.getView(R.id.layoutVideo).setOnClickListener(v -> openHistoryOne(watchHistory1, v));
        ImageLoader.INSTANCE.loadWithOptions(helper.getView(R.id.ivCover), watchHistory1.getCoverUrl(), 0, true);

        WatchHistory watchHistory2 = watchHistories.get(1);
        if (watchHistory2.getVideoType() == 1)
            helper.setText(R.id.tvDes2, "已看" + TimeFormatter.formatDuration(watchHistory2.getCurrentPosition()));
        else
            helper.setText(R.id.tvDes2, "看至" + (watchHistory2.getVideoPosition() + 1) + "集");
        helper.setText(R.id.tvTitle2, watchHistory2.getName());
        helper.getView(R.id.layoutVideo2).setOnClickListener(v -> openHistoryTwo(watchHistory2, v));
        ImageLoader.INSTANCE.loadWithOptions(helper.getView(R.id.ivCover2), watchHistory2.getCoverUrl(), 0, true);

        WatchHistory watchHistory3 = watchHistories.get(2);
        if (watchHistory3.getVideoType() == 1)
            helper.setText(R.id.tvDes3, "已看" + TimeFormatter.formatDuration(watchHistory3.getCurrentPosition()));
        else
            helper.setText(R.id.tvDes3, "看至" + (watchHistory3.getVideoPosition() + 1) + "集");
        helper.setText(R.id.tvTitle3, watchHistory3.getName());
        helper.getView(R.id.layoutVideo3).setOnClickListener(v -> openHistoryThree(watchHistory3, v));
        ImageLoader.INSTANCE.loadWithOptions(helper.getView(R.id.ivCover3), watchHistory3.getCoverUrl(), 0, true);

        // The more link opens the full history screen through openHistory.
        helper.getView(R.id.layoutMore).setOnClickListener(v -> openHistory(v));
    }

    /**
     * Fills one large video card, loading pic_slide and pic into two separate cover views. A tap
     * opens the detail screen through openVideoOne.
     */
    public final void bindVideoOne(BaseViewHolder helper, HomeResultEntity item) {
        XgloVideosEntity videoEntity = item.getVideo();
        //第一个专辑子项的标题
        helper.setText(R.id.xglotvTitle, videoEntity.getTitle());
        //第一个专辑子项的描述
        helper.setText(R.id.xglotvIntro, videoEntity.getIntro());
        //第一个专辑子项的更新文案
        helper.setText(R.id.xglotvDes, AppConfigManager.instance.getUpdateText(videoEntity));
        //第一个专辑子项的分类文案
        helper.setText(R.id.xglotvPid, AppConfigManager.instance.getTypeName(videoEntity.getType_pid()));
        //第一个专辑子项的标签
        bindTags(helper.getView(R.id.xglotvTags), videoEntity.getMark());
        //点击第一个专辑子项，跳转至视频详情页面
        helper.getView(R.id.xglolayoutVideo).setOnClickListener(v -> openVideoOne(videoEntity, v));
        //第一个专辑子项的 pic_slide 封面
        ImageLoader.INSTANCE.loadSlide(helper.getView(R.id.xgloivCover), videoEntity.getPic_slide());
        //第一个专辑子项的封面图
        ImageLoader.INSTANCE.loadDefault(helper.getView(R.id.xgloivCover1), videoEntity.getPic());
    }

    /**
     * Shows the same fields as bindVideoOne, but the title and intro go to the tvTitle and tvIntro
     * ids of the second layout.
     */
    public final void bindVideoOneAlt(BaseViewHolder helper, HomeResultEntity item) {
        //第二种视频专辑子项的视频数据
        XgloVideosEntity videoEntity = item.getVideo();

        //视频标题
        helper.setText(R.id.tvTitle, videoEntity.getTitle());

        //视频描述
        helper.setText(R.id.tvIntro, videoEntity.getIntro());
        //更新文案
        helper.setText(R.id.xglotvDes, AppConfigManager.instance.getUpdateText(videoEntity));
        //分类文案
        helper.setText(R.id.xglotvPid, AppConfigManager.instance.getTypeName(videoEntity.getType_pid()));

        //绑定标签数据
        bindTags(helper.getView(R.id.xglotvTags), videoEntity.getMark());
        //点击进入视频详情页面
        helper.getView(R.id.xglolayoutVideo).setOnClickListener((v) -> openVideoOneAlt(videoEntity, v));
        //pic_slide 封面
        ImageLoader.INSTANCE.loadSlide(helper.getView(R.id.xgloivCover), videoEntity.getPic_slide());
        //封面图
        ImageLoader.INSTANCE.loadDefault(helper.getView(R.id.xgloivCover1), videoEntity.getPic());
    }

    /**
     * Needs at least three entries in item.getVideos(). Slots one to three map to the view ids
     * with no suffix, with suffix 2 and with suffix 3.
     */
    public final void bindVideoThree(BaseViewHolder helper, HomeResultEntity item) {
        //专辑第一个视频子项
        XgloVideosEntity videoEntity = item.getVideos().get(0);
        //第一个专辑子项的标题
        helper.setText(R.id.xglotvTitle, videoEntity.getTitle());
        //第一个专辑子项的更新文案
        helper.setText(R.id.xglotvDes, AppConfigManager.instance.getUpdateText(videoEntity));
        //第一个专辑子项的标签
        bindTags(helper.getView(R.id.xglotvTags), videoEntity.getMark());
        //点击第一个专辑子项，跳转至视频详情页面
        helper.getView(R.id.xglolayoutVideo).setOnClickListener((v) -> openVideoThreeFirst(videoEntity, v));
        //第一个专辑子项的封面
        ImageLoader.INSTANCE.loadDefault(helper.getView(R.id.xgloivCover), videoEntity.getPic());

        //专辑第二个视频子项
        XgloVideosEntity videoEntity2 = item.getVideos().get(1);
        //第二个专辑子项的标题
        helper.setText(R.id.xglotvTitle2, videoEntity2.getTitle());
        //第二个专辑子项的更新文案
        helper.setText(R.id.xglotvDes2, AppConfigManager.instance.getUpdateText(videoEntity2));
        //第二个专辑子项的标签
        bindTags(helper.getView(R.id.xglotvTags2), videoEntity2.getMark());
        //点击第二个专辑子项，跳转至视频详情页面
        helper.getView(R.id.xglolayoutVideo2).setOnClickListener(v -> openVideoThreeSecond(videoEntity2, v));
        //第二个专辑子项的封面
        ImageLoader.INSTANCE.loadDefault(helper.getView(R.id.xgloivCover2), videoEntity2.getPic());

        //专辑第三个视频子项
        XgloVideosEntity videoEntity3 = item.getVideos().get(2);
        //第三个专辑子项的标题
        helper.setText(R.id.xglotvTitle3, videoEntity3.getTitle());
        //第三个专辑子项的更新文案
        helper.setText(R.id.xglotvDes3, AppConfigManager.instance.getUpdateText(videoEntity3));
        //第三个专辑子项的标签
        bindTags(helper.getView(R.id.xglotvTags3), videoEntity3.getMark());
        //点击第三个专辑子项，跳转至视频详情页面
        helper.getView(R.id.xglolayoutVideo3).setOnClickListener(v -> openVideoThreeThird(videoEntity3, v));
        //第三个专辑子项的封面
        ImageLoader.INSTANCE.loadDefault(helper.getView(R.id.xgloivCover3), videoEntity3.getPic());
    }

    /**
     * Shared by ITEM_VIDEO_TWO and ITEM_VIDEO_TWO_BIG, and needs at least two videos. The item
     * type picks the cover: ITEM_VIDEO_TWO loads pic_slide with loadSmart in both slots, while the
     * big variant loads pic, with loadSmart for the first slot and loadDefault for the second.
     */
    public final void bindVideoTwo(BaseViewHolder helper, HomeResultEntity item) {
        //专辑第一个视频子项数据
        XgloVideosEntity videoEntity = item.getVideos().get(0);
        //专辑第一个视频子项的标题
        helper.setText(R.id.xglotvTitle, videoEntity.getTitle());
        //专辑第一个视频子项的更新文案
        helper.setText(R.id.xglotvDes, AppConfigManager.instance.getUpdateText(videoEntity));
        //专辑第一个视频子项的标签
        bindTags(helper.getView(R.id.xglotvTags), videoEntity.getMark());
        //点击专辑第一个视频子项，进入视频详情页面
        helper.getView(R.id.xglolayoutVideo).setOnClickListener(v -> openVideoTwoFirst(videoEntity, v));
        //专辑第一个视频子项的封面数据
        if (item.getItemType() == HomeResultEntity.ITEM_VIDEO_TWO)
            ImageLoader.INSTANCE.loadSmart(helper.getView(R.id.xgloivCover), videoEntity.getPic_slide());
        else
            ImageLoader.INSTANCE.loadSmart(helper.getView(R.id.xgloivCover), videoEntity.getPic());

        // The second slot repeats the first slot's steps with the suffix-2 view ids and
        // openVideoTwoSecond.
        XgloVideosEntity videoEntity2 = item.getVideos().get(1);
        //专辑第二个视频子项标题
        helper.setText(R.id.xglotvTitle2, videoEntity2.getTitle());
        //专辑第二个视频子项的更新文案
        helper.setText(R.id.xglotvDes2, AppConfigManager.instance.getUpdateText(videoEntity2));
        //专辑第二个视频子项的标签
        bindTags(helper.getView(R.id.xglotvTags2), videoEntity2.getMark());
        //点击专辑第二个视频子项，进入视频详情页面
        helper.getView(R.id.xglolayoutVideo2).setOnClickListener(v -> openVideoTwoSecond(videoEntity2, v));
        //专辑第二个视频子项的封面数据
        if (item.getItemType() == HomeResultEntity.ITEM_VIDEO_TWO)
            ImageLoader.INSTANCE.loadSmart(helper.getView(R.id.xgloivCover2), videoEntity2.getPic_slide());
        else
            ImageLoader.INSTANCE.loadDefault(helper.getView(R.id.xgloivCover2), videoEntity2.getPic());
    }

    /**
     * Dispatches each row by its item type. ITEM_FOOT has no branch here, so footer rows show
     * their layout as inflated.
     */
    @Override
    public void convert(BaseViewHolder helper, HomeResultEntity item) {
        if (item.getItemType() == HomeResultEntity.ITEM_VIDEO_ONE) {
            //单视频专辑
            bindVideoOne(helper, item);
        } else if (item.getItemType() == HomeResultEntity.ITEM_VIDEO_ONE2) {
            //单视频专辑（样式二）
            bindVideoOneAlt(helper, item);
        } else if (item.getItemType() == HomeResultEntity.ITEM_VIDEO_TWO) {
            //双视频专辑
            bindVideoTwo(helper, item);
        } else if (item.getItemType() == HomeResultEntity.ITEM_VIDEO_TWO_BIG) {
            //双视频专辑（大图）
            bindVideoTwo(helper, item);
        } else if (item.getItemType() == HomeResultEntity.ITEM_VIDEO_THREE) {
            //三视频专辑
            bindVideoThree(helper, item);
        } else if (item.getItemType() == HomeResultEntity.ITEM_BANNER) {
            //轮播图
            bindBanner(helper, item);
        } else if (item.getItemType() == HomeResultEntity.ITEM_TITLE) {
            //标题
            bindTitle(helper, item);
        } else if (item.getItemType() == HomeResultEntity.ITEM_HISTORY) {
            //历史记录
            bindHistory(helper, item);
        } else if (item.getItemType() == HomeResultEntity.ITEM_HOT_SEARCH) {
            //视频排行
            bindHotSearch(helper, item);
        } else if (item.getItemType() == HomeResultEntity.ITEM_AD_INFO) {
            //广告
            ViewGroup adContainer = helper.getView(R.id.flAdContainer);
            // The ad row uses the same key "5" through loadAd as the ad page inserted into the
            // carousel.
            loadAd(adContainer);
        }
    }

}
