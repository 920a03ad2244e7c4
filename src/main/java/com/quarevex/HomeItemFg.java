/*
 * A channel page of the home feed. The tab index and channel id arrive through the arguments
 * Bundle set by newInstance. onViewCreated builds the list and calls HomeApi, and a successful
 * response becomes the adapter data. Only page 0 merges watch history: insertHistory adds a
 * synthetic ITEM_HISTORY section after the first section. refreshHistory swaps that section in
 * place when onResume sees HomeFg.updateHomeHistory, without refetching the feed.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.HomeApi;
import com.http.apibean.HomeResultEntity;
import com.http.model.HttpData;
import com.other.db.HistoryDatabase;
import com.other.xgltable.WatchHistory;
import com.zhongye.yc.yph.jj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel of the home feed: the channel's sections in a HomeItemAdp. On page 0 the three
 * latest watch histories are shown as a block after the first section.
 */
public class HomeItemFg extends Fragment {
    /** Channel id of the rank channel (the 排行 bottom tab shows it on its own). */
    public static final int RANK_CHANNEL = 3;
    /** Number of histories the history block shows; the block needs all of them. */
    private static final int HISTORY_COUNT = 3;

    /**
     * Position among the home tabs, not a channel id; the value 0 turns on the history block.
     */
    public int tabIndex;
    public int channelId;
    public RecyclerView rvHomeItem;
    public HomeItemAdp adapter;

    /**
     * The values go through setArguments so they survive the system recreating the fragment.
     */
    public static HomeItemFg newInstance(int tabIndex, int channelId) {
        HomeItemFg fragment = new HomeItemFg();
        Bundle args = new Bundle();
        args.putInt("tabIndex", tabIndex);
        args.putInt("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both stay 0, so the page behaves as page 0 of channel 0.
        if (getArguments() != null) {
            tabIndex = getArguments().getInt("tabIndex");
            channelId = getArguments().getInt("channelId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xglo_fg_home_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvHomeItem = view.findViewById(R.id.rvHomeItem);
        rvHomeItem.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeItemAdp(this, new ArrayList<>());
        adapter.bindToRecyclerView(rvHomeItem);
        apiHome();
    }

    public void apiHome() {
        EasyHttp.post(this)
                .api(new HomeApi().setParams(channelId))
                .request(new HttpCallbackProxy<HttpData<List<HomeResultEntity>>>((BaseActivity) getActivity()) {
                    @Override
                    public void onHttpSuccess(HttpData<List<HomeResultEntity>> result) {
                        if (result.isRequestSuccess() && result.getResult() != null) {
                            // Copied so that insertHistory can add to it without touching the list
                            // the result returned.
                            List<HomeResultEntity> sections = new ArrayList<>(result.getResult());
                            if (tabIndex == 0) {
                                insertHistory(sections);
                            }
                            adapter.replaceData(sections);
                        }
                    }
                });
    }

    /** Puts the history block after the first section when there are enough histories. */
    private void insertHistory(List<HomeResultEntity> sections) {
        List<WatchHistory> histories = HistoryDatabase.getInstance().queryAll();
        // With fewer than three histories no block is added; two watched videos show nothing.
        if (histories.size() < HISTORY_COUNT) {
            return;
        }
        HomeResultEntity history = new HomeResultEntity();
        history.setItemType(HomeResultEntity.ITEM_HISTORY);
        // Histories come newest first, so this takes the three most recent. The copy detaches them
        // from the subList view of the full query result.
        history.setHistoryVideos(new ArrayList<>(histories.subList(0, HISTORY_COUNT)));
        // Math.min keeps the index valid: an empty feed gets the block at 0, any other feed at 1.
        sections.add(Math.min(1, sections.size()), history);
    }

    /** Rebuilds the history block from the database (the feed itself stays as loaded). */
    public void refreshHistory() {
        // The list from getData is edited in place and then notifyDataSetChanged is called, which
        // relies on it being the adapter's own list.
        List<HomeResultEntity> sections = adapter.getData();
        // An empty list means apiHome has not filled it yet; apiHome adds the block itself when it
        // does.
        if (sections.isEmpty()) {
            return;
        }
        // insertHistory adds at most one block, so removing the first match clears it.
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getItemType() == HomeResultEntity.ITEM_HISTORY) {
                sections.remove(i);
                break;
            }
        }
        // If the histories dropped below three, the old block is gone and nothing replaces it.
        insertHistory(sections);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only by page 0, so it stays set until that page resumes and rebuilds
        // its block.
        if (tabIndex == 0 && HomeFg.updateHomeHistory && adapter != null) {
            refreshHistory();
            HomeFg.updateHomeHistory = false;
        }
    }
}
