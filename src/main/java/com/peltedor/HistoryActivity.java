/*
 * Lists watch history from HistoryDatabase and lets the user open or delete entries. onCreate sets
 * up the views and the adapter before loading, because loading fills the adapter and toggles the
 * empty label. Tapping a row opens DetailActivity with the stored video id. Tapping the row's
 * delete icon removes the record from the database and the row from the list, then updates the
 * empty label.
 */
package com.peltedor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.other.ImageLoader;
import com.other.Logger;
import com.other.TimeFormatter;
import com.other.db.HistoryDatabase;
import com.other.xgltable.WatchHistory;
import com.zhongye.yc.yph.jj.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {
    public RecyclerView rvHistory;
    private List<WatchHistory> historyList = new ArrayList<>();

    public HistoryAdapter adapter;
    public TextView tvEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_history);
        initViews();
        xgloloadHistory();
    }

    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(view -> closePage(view));
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvTitle.setText("观看历史");
        rvHistory = findViewById(R.id.rvHistory);
        adapter = new HistoryAdapter();

        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(rvHistory);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's current data, so positions stay correct after
                // earlier deletions.
                WatchHistory watchHistory = (WatchHistory) adapter.getData().get(position);
                Logger.logError("=========>>>> " + "历史 " + watchHistory.getVideoId() + " -- " + watchHistory.getName());
                DetailActivity.invoke(HistoryActivity.this, watchHistory.getVideoId());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // ivDelete is the only child view that convert registers, so this handler runs
                // only for the delete icon.
                WatchHistory watchHistory = (WatchHistory) adapter.getData().get(position);
                HistoryDatabase.getInstance().delete(watchHistory);
                adapter.remove(position);
                // After the removal, the empty label reflects the adapter's remaining rows, so
                // deleting the last entry shows it.
                if (adapter.getData().size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void closePage(View view) {
        finish();
    }

    public void xgloloadHistory() {
        // Reads every stored record. The result replaces the adapter data, and its size decides
        // whether the empty label shows.
        historyList = HistoryDatabase.getInstance().queryAll();
        adapter.replaceData(historyList);
        if (historyList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    public class HistoryAdapter extends BaseQuickAdapter<WatchHistory, BaseViewHolder> {
        public HistoryAdapter() {
            super(R.layout.xglo_item_mine_history);
        }

        @Override
        public void convert(BaseViewHolder helper, WatchHistory item) {
            helper.setText(R.id.tvTitle, item.getName());

            TextView tvSeeTime = helper.getView(R.id.tvSeeTime);
            // The remaining time is duration minus position. Example: a duration of 60000 at
            // position 59950 leaves 50, which is within 100, so the row shows as finished. A
            // remainder of exactly 0 shows the watched-to-00:00 text, and a remainder of 5000 is
            // formatted and shown as the time left.
            if (((item.getDuration() - item.getCurrentPosition()) <= 100)) {
                if ((item.getDuration() - item.getCurrentPosition()) == 0) {
                    tvSeeTime.setText("已观看至00:00");
                } else {
                    tvSeeTime.setText("已看完");
                }
            } else {
                tvSeeTime.setText("剩余" + TimeFormatter.formatDuration(item.getDuration() - item.getCurrentPosition()) + "未看");
            }
            ImageLoader.INSTANCE.loadVerticalImage(helper.getView(R.id.ivPic), item.getCoverUrl());
            // Registering ivDelete sends its taps to the child-click handler set in initViews.
            helper.addOnClickListener(R.id.ivDelete);
        }
    }
}
