/*
 * Lists one search result type for one keyword and loads its pages on demand. newInstance puts
 * type and word in the arguments, onCreate reads them back, and onViewCreated wires the list so
 * that reaching its bottom calls apiSearch. apiSearch is guarded by loading and hasMore; it
 * appends each non-empty page, advances page, and marks the end on the first empty page. The
 * adapter is kept across view rebuilds, so a rebuilt view reuses loaded rows and only fetches when
 * it has none.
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

import com.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.SearchApi;
import com.http.apibean.XgloVideosEntity;
import com.http.model.HttpData;
import com.other.AppConfigManager;
import com.other.ImageLoader;
import com.peltedor.DetailActivity;
import com.zhongye.yc.yph.jj.R;

import java.util.List;

import okhttp3.Call;

/**
 * One typed tab of the search results. Pages are requested one after another as the list is
 * scrolled to its end, until a page comes back empty.
 */
public class SearchContentListFg extends Fragment {
    public int type;
    public String word;
    /**
     * Next page to request, starting at 1. It is raised only after a page with results has been
     * appended.
     */
    public int page = 1;
    /**
     * True while a request is in flight, so the many onScrolled calls at the bottom start just one
     * request.
     */
    public boolean loading = false;
    /**
     * Cleared by the first empty or null page. Once false, apiSearch does nothing for the life of
     * this fragment.
     */
    public boolean hasMore = true;
    public RecyclerView rvSearchResult;
    public TextView tvSearchEmpty;
    public SearchResultAdapter adapter;

    /**
     * Arguments are used rather than constructor parameters so the values come back when the
     * system recreates the fragment.
     */
    public static Fragment newInstance(int type, String word) {
        SearchContentListFg fragment = new SearchContentListFg();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("word", word);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            // A missing word falls back to an empty string.
            word = getArguments().getString("word", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xglo_fg_search_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvSearchResult = view.findViewById(R.id.rvSearchResult);
        tvSearchEmpty = view.findViewById(R.id.tvSearchEmpty);
        rvSearchResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter and its pages outlive the view, so a page rebuilt by the pager keeps them.
        if (adapter == null) {
            adapter = new SearchResultAdapter();
            // Opens the detail page with the tapped row's vod_id.
            adapter.setOnItemClickListener((adp, v, position) -> {
                XgloVideosEntity item = (XgloVideosEntity) adp.getItem(position);
                DetailActivity.invoke(getActivity(), item.getVod_id());
            });
        }
        adapter.bindToRecyclerView(rvSearchResult);
        rvSearchResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // when the last row is reached.
                if (!recyclerView.canScrollVertically(1)) {
                    apiSearch();
                }
            }
        });
        // Also run here so that a rebuilt view with a finished, empty result shows the empty label
        // again.
        updateEmptyLabel();
        if (adapter.getData().isEmpty()) {
            apiSearch();
        }
    }

    private void updateEmptyLabel() {
        // Shown only when the end is reached with no rows at all, meaning the first page came back
        // empty. While a request may still bring rows, it stays hidden.
        tvSearchEmpty.setVisibility(!hasMore && adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void apiSearch() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        EasyHttp.post(this)
                .api(new SearchApi().setParams(type, word, page))
                .request(new HttpCallbackProxy<HttpData<List<XgloVideosEntity>>>((BaseActivity) getActivity()) {
                    @Override
                    public void onHttpSuccess(HttpData<List<XgloVideosEntity>> result) {
                        // A failed request leaves page and hasMore as they were, so the next
                        // bottom scroll asks for the same page again.
                        if (!result.isRequestSuccess()) {
                            return;
                        }
                        List<XgloVideosEntity> videos = result.getResult();
                        if (videos == null || videos.isEmpty()) {
                            hasMore = false;
                        } else {
                            // Example: page 1 returns 20 rows, which are appended after the
                            // existing 0, and page becomes 2. If page 2 returns none, hasMore
                            // turns false, and the label stays hidden because 20 rows exist.
                            adapter.addData(adapter.getData().size(), videos);
                            page++;
                        }
                        updateEmptyLabel();
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        // Reset in onHttpEnd, which runs after success and failure alike, so a
                        // failed request does not block later ones.
                        loading = false;
                    }
                });
    }

    public static class SearchResultAdapter extends BaseQuickAdapter<XgloVideosEntity, BaseViewHolder> {
        public SearchResultAdapter() {
            super(R.layout.xglo_it_search_result);
        }

        @Override
        public void convert(BaseViewHolder helper, XgloVideosEntity item) {
            helper.setText(R.id.tvTitle, item.getTitle());
            // The type column shows the name AppConfigManager maps from type_pid, and the
            // description line shows its update text for the entry.
            helper.setText(R.id.tvType, AppConfigManager.instance.getTypeName(item.getType_pid()));
            helper.setText(R.id.tvDes, AppConfigManager.instance.getUpdateText(item));
            helper.setText(R.id.tvIntro, item.getIntro());
            ImageLoader.INSTANCE.loadVerticalImage(helper.getView(R.id.ivCover), item.getPic());
        }
    }
}
