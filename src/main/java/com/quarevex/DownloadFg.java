/*
 * The My Downloads screen. On each onResume it reads every stored download from DownloadDb, newest
 * first, replaces the list and shows the empty hint when there are none. Tapping a row opens that
 * entity in FullScreenActivity, and the title bar's left action finishes the host activity. The
 * read runs on the main thread every time the page resumes.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.other.AppConfigManager;
import com.other.ImageLoader;
import com.other.db.DownloadDb;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.peltedor.FullScreenActivity;
import com.widget.TitleView;
import com.zhongye.yc.yph.jj.R;

import java.util.List;

/**
 * 我的下载：本地保存的剧集下载记录，点击全屏播放。
 */
public class DownloadFg extends Fragment {
    public RecyclerView rvDownload;
    public TextView tvEmpty;
    /**
     * Set in onViewCreated, which the lifecycle runs before onResume uses it.
     */
    public DownloadAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xglo_fg_download, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TitleView) view.findViewById(R.id.titleView)).setOnClickLeftListener(() -> requireActivity().finish());
        tvEmpty = view.findViewById(R.id.tvEmpty);
        rvDownload = view.findViewById(R.id.rvDownload);
        rvDownload.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DownloadAdapter();
        adapter.bindToRecyclerView(rvDownload);
        // The listener receives the adapter in its generic form, so the item is cast back to the
        // download entity.
        adapter.setOnItemClickListener((adp, v, position) ->
                FullScreenActivity.invoke(getActivity(), (XgloVideoDownloadEntity) adp.getItem(position)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume rather than once picks up downloads saved while this page was
        // in the background.
        List<XgloVideoDownloadEntity> downloads = DownloadDb.getDao().queryAll();
        adapter.replaceData(downloads);
        tvEmpty.setVisibility(downloads.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static class DownloadAdapter extends BaseQuickAdapter<XgloVideoDownloadEntity, BaseViewHolder> {
        public DownloadAdapter() {
            super(R.layout.xglo_it_download);
        }

        @Override
        public void convert(BaseViewHolder helper, XgloVideoDownloadEntity item) {
            // complete_name is used as the row title rather than name.
            helper.setText(R.id.tvTitle, item.getComplete_name());
            // The subtitle is the type name looked up from videoType.
            helper.setText(R.id.tvDes, AppConfigManager.instance.getTypeName(item.getVideoType()));
            // The cover URL is loaded in the vertical poster style.
            ImageLoader.INSTANCE.loadVerticalImage(helper.getView(R.id.ivCover), item.getCoverUrl());
        }
    }
}
