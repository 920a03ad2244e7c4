/*
 * Drives a search screen that moves between three states: an idle view with search history and
 * cached hot words, live suggestions while the user types, and a paged list of results. Each edit
 * goes through the TextWatcher, which stores the trimmed text in xglokeyword and delays a
 * SuggestTask by 100 ms; the task sends that keyword to the suggestion API and fills
 * SuggestAdapter. Picking a suggestion, a hot word or a history chip, or pressing the search
 * button, sets searchWord, records it through addHistory and calls startSearch, which rebuilds
 * five result fragments. History is stored through SearchHistoryDao and shown as chips in
 * flSearchHistory, newest at index 0.
 */
package com.peltedor;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.BaseActivity;
import com.BaseApp;
import com.adapter.MyPagerListAdapter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dialog.BottomDialogs;
import com.quarevex.SearchContentListFg;
import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.SearchSuggestApi;
import com.http.api.WordsRecommendApi;
import com.http.model.HttpData;
import com.other.AppUtils;
import com.other.AdManager;
import com.other.CacheHelper;
import com.other.db.SearchHistoryDao;
import com.other.Logger;
import com.other.xgltable.XgloSearchHistoryEntity;
import com.widget.ClearableEditText;
import com.widget.FlowLayout;
import com.zhongye.yc.yph.jj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    public ClearableEditText etSearch;
    public TextView tvSearch;
    public RecyclerView rvSuggest;
    public RecyclerView rvHotSearch;
    public RelativeLayout rlSearchHistory, rlSearchExtend, rlSearchExtendEmpty, rlAdContainer;
    public LinearLayout llSearchHistory, llSuggest, llResult;
    public FlowLayout flSearchHistory;

    /**
     * Shared by every history chip; it is created in showSearchHistory, so that method has to run
     * before xgloaddItemHistory adds any chip.
     */
    private LinearLayout.LayoutParams xglolayoutParams; //搜索历史条目布局参数
    /**
     * Inflated once in initData and reused as the content of the clear-history dialog that
     * clearHistoryDialog creates on first use.
     */
    private View dialogClearHistory; //清空搜索历史
    private Dialog xglomDialogClearHistory; //清空搜索历史Dialog
    public ViewPager viewPager;
    /**
     * Result pages in tab order; it starts empty, so the pager shows nothing until startSearch
     * fills it.
     */
    private ArrayList<Fragment> xglofragmentList = new ArrayList<>();
    /**
     * Tab titles given to the pager adapter; the title at index i must belong to the fragment at
     * index i in xglofragmentList.
     */
    private ArrayList<String> xglotitleList = new ArrayList<>();
    public TabLayout xglotabLayout;
    private MyPagerListAdapter pagerAdapter;
    public SuggestAdapter suggestAdapter;
    public HotSearchAdapter hotSearchAdapter;
    private List<XgloSearchHistoryEntity> xglohistoryEntityList = new ArrayList<>();
    /**
     * A single instance is reused so that removeCallbacks can cancel the pending request before a
     * new one is posted.
     */
    private SuggestTask xgloresultTask; //开启延迟任务去查询
    /**
     * Set to null in onDestroy; afterTextChanged checks for null, so edits arriving after
     * destruction post nothing.
     */
    private Handler xglomHandler = new Handler();
    /**
     * Trimmed current input, read by apiSearchSuggest when the delayed task runs and by
     * SuggestAdapter whenever a row is bound.
     */
    private String xglokeyword = "";
    /**
     * Compared with xglokeyword in afterTextChanged: a mismatch means the text was edited after
     * the last search, so the screen returns to the suggestion view.
     */
    public String searchWord = "";//搜索的词语

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.translucent));
        setContentView(R.layout.xglo_activity_search_video);

        // initViews must come first, because initData attaches listeners and adapters to the views
        // that it looks up.
        initViews();
        initData();
    }

    /**
     * Binds recommended words for the two-column grid set up in initViews; the trailing icon is
     * chosen from the item's mark text.
     */
    public class HotSearchAdapter extends BaseQuickAdapter<WordsRecommendApi.Bean, BaseViewHolder> {

        public HotSearchAdapter() {
            super(R.layout.xglo_item_home_search_hot_search);
        }

        @Override
        public void convert(BaseViewHolder helper, WordsRecommendApi.Bean item) {
            TextView tv = helper.getView(R.id.tvName);

            // A mark containing 热 gives the hot icon, else one containing 新 gives the new icon,
            // else the recommend icon; for example a mark of 新热 gets the hot icon because 热 is
            // checked first. getMark must not return null, since contains is called on it.
            Drawable drawable = item.getMark().contains("热") ? ContextCompat.getDrawable(BaseApp.getInstance(),
                    R.mipmap.icon_search_hot) : item.getMark().contains("新") ? ContextCompat.getDrawable(BaseApp.getInstance(),
                    R.mipmap.icon_search_new) : ContextCompat.getDrawable(BaseApp.getInstance(),
                    R.mipmap.icon_search_recommd);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            tv.setText(item.getTitle());

            helper.setText(R.id.tvDes, item.getWord());
        }
    }

    public class SuggestAdapter extends BaseQuickAdapter<SearchSuggestApi.Bean, BaseViewHolder> {

        public SuggestAdapter() {
            super(R.layout.xglo_item_search_extend_list);
        }

        @Override
        public void convert(BaseViewHolder helper, SearchSuggestApi.Bean item) {
            TextView textView = helper.getView(R.id.tvSuggestName);
            // xglokeyword is read when the row binds, so rows bound after further typing highlight
            // the newer keyword rather than the one that produced the list.
            textView.setText(AppUtils.highlightKeyword(item.getTitle(), xglokeyword));
        }
    }

    public class SuggestTask implements Runnable {

        @Override
        public void run() {
            apiSearchSuggest(); //用户输入的变化，请求接口
        }
    }

    public void initData() {

        // Inflated with no parent; it becomes the dialog content when clearHistoryDialog first
        // shows the dialog.
        dialogClearHistory = LayoutInflater.from(SearchActivity.this).inflate(R.layout.xglo_dialog_search_history_clear, null, false);
        dialogClearHistory.findViewById(R.id.tvCancel).setOnClickListener(this);//取消清空历史
        dialogClearHistory.findViewById(R.id.tvSure).setOnClickListener(this);//确认清空历史

        //查询数据库历史记录
        xglohistoryEntityList = SearchHistoryDao.getInstance().queryAll();
        // Only hides the section. showSearchHistory still runs to create the layout params and
        // empty the flow layout.
        if (xglohistoryEntityList.size() == 0) {
            //如果历史记录为空，就不展示
            rlSearchHistory.setVisibility(View.GONE);
            flSearchHistory.setVisibility(View.GONE);
        }
        showSearchHistory(xglohistoryEntityList);
        // Must exist before the TextWatcher below can post it.
        xgloresultTask = new SuggestTask();

        // 展示缓存的热搜数据
        showCachedHotWords();

        // 展示顶部Banner广告(6)
        AdManager.instance.showBannerAd(this, rlAdContainer, "6");

        // Titles are added in the same order in which startSearch adds fragments: 全部, 电视剧, 电影, 综艺,
        // 动漫.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                xglotabLayout.addTab(xglotabLayout.newTab().setText("全部"));
                xglotitleList.add("全部");
            } else if (i == 1) {
                xglotabLayout.addTab(xglotabLayout.newTab().setText("电视剧"));
                xglotitleList.add("电视剧");
            } else if (i == 2) {
                xglotabLayout.addTab(xglotabLayout.newTab().setText("电影"));
                xglotitleList.add("电影");
            } else if (i == 3) {
                xglotabLayout.addTab(xglotabLayout.newTab().setText("综艺"));
                xglotitleList.add("综艺");
            } else if (i == 4) {
                xglotabLayout.addTab(xglotabLayout.newTab().setText("动漫"));
                xglotitleList.add("动漫");
            }
        }
        //设置tab可滑动
        xglotabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The adapter starts with the still empty fragment list; startSearch later fills that list
        // and sets the adapter again.
        pagerAdapter = new MyPagerListAdapter(getSupportFragmentManager());
        //绑定TabLayout
        xglotabLayout.setupWithViewPager(viewPager);
        pagerAdapter.setFragments(xglofragmentList);
        pagerAdapter.setTitles(xglotitleList);
        viewPager.setAdapter(pagerAdapter);
        //弹出输入法
        KeyboardUtils.showSoftInput(etSearch);

        //搜索结果的监听回车键，点击搜索时执行才搜索操作
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Picks the path by comparing the button text with 取消: either the button's own
                // click handling runs, or startSearch runs again with the current searchWord.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 不为取消的时候，则代表点击之后是搜索
                    if (!tvSearch.getText().equals("取消")) {
                        // performClick runs the tvSearch case of onClick, which reads the field,
                        // records the word and searches it.
                        tvSearch.performClick();
                    } else {
                        // searchWord is not updated here, so the word from the previous search is
                        // searched again.
                        startSearch();
                    }
                    //隐藏输入法
                    KeyboardUtils.hideSoftInput(SearchActivity.this);
                    // Returning true consumes the search action; any other action returns false
                    // and falls through to the default handling.
                    return true;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                xglokeyword = s.toString().trim();

                // The suggestion click assigns searchWord before setText, so it skips this branch
                // and keeps the results visible; the history-chip click calls setText first and
                // passes through here before startSearch shows the results again.
                if (!searchWord.equals(xglokeyword)) {
                    //说明正在手动输入。更改UI为搜索前的状态
                    llResult.setVisibility(View.GONE);
                    llSuggest.setVisibility(View.VISIBLE);
                }

                //判断关键字有无做处理
                if (!StringUtils.isEmpty(xglokeyword)) {
                    // Results stay visible only while the text equals searchWord, so the button
                    // offers 取消 there and 搜索 while the user is still editing.
                    if (llResult.getVisibility() == View.VISIBLE) {
                        tvSearch.setText("取消");
                    } else {
                        tvSearch.setText("搜索");
                    }

                    if (xglomHandler != null) {
                        //内容发生了变化，显示搜索提示列表，搜索历史展示，展示搜索文案
                        rlSearchExtend.setVisibility(View.VISIBLE);
                        llSearchHistory.setVisibility(View.VISIBLE);

                        // Removing before posting collapses quick typing into one request: typing
                        // a, b, c within 100 ms of each other sends a single request for abc.
                        xglomHandler.removeCallbacks(xgloresultTask);
                        xglomHandler.postDelayed(xgloresultTask, 100);
                    }
                } else {
                    //显示历史搜索列表。历史记录可见。按钮显示取消
                    tvSearch.setText("取消");
                    rlSearchExtend.setVisibility(View.GONE);
                    llSearchHistory.setVisibility(View.VISIBLE);

                }
            }
        });
    }


    /**
     * Switches to the result view and rebuilds the five result fragments for searchWord, so every
     * caller assigns searchWord before calling it.
     */
    private void startSearch() {
        //开始搜索
        llSuggest.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        tvSearch.setText("取消");

        //初始化fragment列表
        pagerAdapter.removeFragments(viewPager);
        xglofragmentList.clear();
        // The first argument is a category code, not the tab index: 电视剧 passes 2 and 电影 passes 1,
        // so keep these pairs together when reordering tabs.
        xglofragmentList.add(SearchContentListFg.newInstance(0, searchWord));//全部
        xglofragmentList.add(SearchContentListFg.newInstance(2, searchWord));//电视剧
        xglofragmentList.add(SearchContentListFg.newInstance(1, searchWord));//电影
        xglofragmentList.add(SearchContentListFg.newInstance(3, searchWord));//综艺
        xglofragmentList.add(SearchContentListFg.newInstance(4, searchWord));//动漫
        pagerAdapter.setFragments(xglofragmentList);
        // Setting the adapter again makes the pager load the newly created fragments.
        viewPager.setAdapter(pagerAdapter);
    }

    private void initViews() {
        etSearch = findViewById(R.id.xgloetSearch);
        rlSearchHistory = findViewById(R.id.rlSearchHistory);
        flSearchHistory = findViewById(R.id.flSearchHistory);
        llSuggest = findViewById(R.id.llSuggest);
        llResult = findViewById(R.id.llResult);
        xglotabLayout = findViewById(R.id.xglotabLayout);
        tvSearch = findViewById(R.id.tvSearch);
        rlSearchExtend = findViewById(R.id.rlSearchExtend);
        llSearchHistory = findViewById(R.id.llSearchHistory);
        rlSearchExtendEmpty = findViewById(R.id.rlSearchExtendEmpty);
        rlAdContainer = findViewById(R.id.rlAdContainer);
        rvSuggest = findViewById(R.id.rvSuggest);
        rvHotSearch = findViewById(R.id.rvHotSearch);
        viewPager = findViewById(R.id.viewPager);

        findViewById(R.id.tvDelete).setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        suggestAdapter = new SuggestAdapter();
        rvSuggest.setLayoutManager(new LinearLayoutManager(this));
        suggestAdapter.bindToRecyclerView(rvSuggest);
        suggestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchSuggestApi.Bean item = (SearchSuggestApi.Bean) adapter.getData().get(position);
                // searchWord is assigned before setText so that afterTextChanged sees matching
                // text and does not switch back to the suggestion view.
                searchWord = item.getTitle();
                etSearch.setText(item.getTitle());
                addHistory(searchWord);
                startSearch();

                //隐藏输入法
                KeyboardUtils.hideSoftInput(SearchActivity.this);
            }
        });

        hotSearchAdapter = new HotSearchAdapter();
        rvHotSearch.setLayoutManager(new GridLayoutManager(this, 2));
        hotSearchAdapter.bindToRecyclerView(rvHotSearch);
        hotSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //隐藏输入法
                KeyboardUtils.hideSoftInput(SearchActivity.this);

                WordsRecommendApi.Bean item = (WordsRecommendApi.Bean) adapter.getData().get(position);
                // A vod_id of 0 runs a keyword search on the title; any other id opens
                // DetailActivity for that id. Both paths record the title in history.
                if (item.getVod_id() == 0) {
                    searchWord = item.getTitle();
                    addHistory(searchWord);
                    startSearch();
                    //隐藏输入法
                    KeyboardUtils.hideSoftInput(SearchActivity.this);
                } else {
                    //跳转详情
                    searchWord = item.getTitle();
                    addHistory(searchWord);
                    DetailActivity.invoke(SearchActivity.this, item.getVod_id());
                }
            }
        });
    }

    /**
     * Stamps the word with the current time and passes add=true, so xgloaddItemHistory also saves
     * it to the database.
     */
    private void addHistory(String searchWord) {
        XgloSearchHistoryEntity entity = new XgloSearchHistoryEntity();
        entity.setCreateTime(System.currentTimeMillis());
        entity.setContent(searchWord);
        xgloaddItemHistory(entity, true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
                //搜索（搜索前：取消） 搜索后为搜索对应内容的搜索
                if (tvSearch.getText().toString().equals("取消")) {//取消显示就退出了当前activity
                    finish();
                } else {
                    // The raw text is used untrimmed, so a word with surrounding spaces is
                    // searched and stored as typed; only an empty field does nothing.
                    String keyword = etSearch.getText().toString();
                    if (!StringUtils.isEmpty(keyword)) {
                        searchWord = keyword;

                        //隐藏输入法
                        KeyboardUtils.hideSoftInput(SearchActivity.this);
                        addHistory(searchWord);
                        startSearch();
                    }
                }
                break;
            case R.id.tvDelete:
                if (xglohistoryEntityList != null) {
                    clearHistoryDialog(true);
                }
                break;
            case R.id.tvCancel:
                if (xglomDialogClearHistory != null) {
                    xglomDialogClearHistory.dismiss();
                }
                break;
            case R.id.tvSure:
                //清空数据库，清空UI
                rlSearchHistory.setVisibility(View.GONE);
                flSearchHistory.setVisibility(View.GONE);
                flSearchHistory.removeAllViews();
                SearchHistoryDao.getInstance().deleteAll();
                if (xglomDialogClearHistory != null) {
                    xglomDialogClearHistory.dismiss();
                }
                break;
        }
    }

    /**
     * 清空历史记录的dialog
     *
     * @param show true:显示 false：隐藏
     */
    public void clearHistoryDialog(boolean show) {
        if (show) {
            // The dialog is built from dialogClearHistory on first show and reused afterwards;
            // asking to hide it before it exists does nothing.
            if (xglomDialogClearHistory == null) {
                xglomDialogClearHistory = BottomDialogs.createBottomDialog(this, dialogClearHistory, true);
            }
            xglomDialogClearHistory.show();
        } else {
            if (xglomDialogClearHistory != null) {
                xglomDialogClearHistory.dismiss();
            }
        }
    }

    /**
     * 添加历史记录数据
     *
     * @param entity 展示的数据
     * @param add    是否保存到数据库
     */
    public void xgloaddItemHistory(final XgloSearchHistoryEntity entity, boolean add) {
        //把最新搜索的，放置在第一位 目前只能查看最新的数据条目进行比对数据是否一致
        if (flSearchHistory.getChildCount() > 0) {
            // Only the newest chip is compared, so a word matching an older chip is added again;
            // on a match the method returns before saving, so repeating the latest word adds
            // neither a chip nor a database row.
            View child = flSearchHistory.getChildAt(0);
            TextView textView = child.findViewById(R.id.tvName);
            if (textView.getText().toString().equals(entity.getContent())) {
                //当前历史里面有该搜索词就不用添加
                return;
            }
        }
        if (add) {
            //保存数据
            long result = SearchHistoryDao.getInstance().insert(entity);
            // A result of 0 is only logged; the chip is still shown below.
            if (result == 0) {
                Logger.logError("========>>>. return ");
            }
        }
        // Shows the section again, which initData or the clear confirmation may have hidden.
        rlSearchHistory.setVisibility(View.VISIBLE);
        flSearchHistory.setVisibility(View.VISIBLE);
        // Inflated with the flow layout as parent only for its layout params; it is attached
        // below, at index 0.
        View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.xglo_item_history_search, flSearchHistory, false);
        TextView textView = view.findViewById(R.id.tvName);
        textView.setText(entity.getContent());

        textView.setOnClickListener(new View.OnClickListener() {
            // Clicking a chip searches its word again. If the chip is not the newest, addHistory
            // puts a new copy at the top and saves another row.
            @Override
            public void onClick(View v) {
                //点击历史记录进行搜索
                etSearch.setText(entity.getContent());

                //已经搜索过数据显示搜索结果
                searchWord = entity.getContent();

                //隐藏输入法
                KeyboardUtils.hideSoftInput(SearchActivity.this);
                addHistory(searchWord);
                startSearch();
            }
        });
        //数据添加到顶部
        flSearchHistory.addView(textView, 0, xglolayoutParams);

        // Inserting at 0 and trimming index 10 keeps at most ten chips: with ten shown, a new one
        // goes to the front and the one at the end is dropped, while its database row stays.
        if (flSearchHistory.getChildCount() == 11) {
            //最多展示最新的10条记录数据
            flSearchHistory.removeViewAt(10);
        }
    }

    /**
     * 搜索历史
     *
     * @param xgloHistoryList
     */
    public void showSearchHistory(List<XgloSearchHistoryEntity> xgloHistoryList) {
        // Margins are in pixels, 10 on each side.
        xglolayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        xglolayoutParams.setMargins(10, 10, 10, 10);
        // Clearing first lets this method be called again without duplicating chips.
        flSearchHistory.removeAllViews();
        //展示历史记录，最新的展示在最前 如果大于等于10则默认只展示10条
        if (xgloHistoryList.size() > 0) {
            // Each entry is inserted at index 0, so the list's last entry ends up first. Once ten
            // chips exist, each further entry pushes out the chip at index 10, and equal
            // neighbouring entries collapse into one chip.
            for (int i = 0; i < xgloHistoryList.size(); i++) {
                xgloaddItemHistory(xgloHistoryList.get(i), false);
            }
        }
    }

    /**
     * 搜索提示接口
     */
    private void apiSearchSuggest() {
        // Sends xglokeyword as it is when the delayed task runs, so the most recent text is the
        // one queried.
        EasyHttp.post(this)
                .api(new SearchSuggestApi().setParams(xglokeyword))
                .request(new HttpCallbackProxy<HttpData<List<SearchSuggestApi.Bean>>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<List<SearchSuggestApi.Bean>> data) {
                        // Only a response marked successful changes the UI, and then the history
                        // panel is hidden whether or not suggestions came back.
                        if (data.isRequestSuccess()) {
                            List<SearchSuggestApi.Bean> beans = data.getResult();
                            if (beans != null && beans.size() > 0) {
                                LogUtils.e("=========>>> 当前线程是否主线程 " + isInMainThread());
                                rlSearchExtend.setVisibility(View.VISIBLE);
                                rlSearchExtendEmpty.setVisibility(View.GONE);
                                suggestAdapter.replaceData(beans);
                            } else {
                                // With no suggestions the empty placeholder is shown and the
                                // adapter keeps its previous rows.
                                rlSearchExtendEmpty.setVisibility(View.VISIBLE);
                            }
                            //只要有搜索列表就不显示历史搜索
                            llSearchHistory.setVisibility(View.GONE);
                        }
                    }

                });
    }

    /**
     * Fills the hot list from the local cache only; an empty cache leaves the adapter unchanged.
     * The helper's list must not be null, since size is called on it.
     */
    public void showCachedHotWords() {
        // 展示缓存的热搜数据
        List<WordsRecommendApi.Bean> hotWords = CacheHelper.getHotWords(BaseApp.getInstance(), WordsRecommendApi.Bean.class);
        if (hotWords.size() > 0) {
            hotSearchAdapter.replaceData(hotWords);
        }
    }

    /**
     * 判断是否是主线程，主线程则返回true
     */
    public static boolean isInMainThread() {
        // True when the calling thread's Looper is the main Looper; a thread with no Looper yields
        // null and so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (xglomDialogClearHistory != null) {
            xglomDialogClearHistory.dismiss();
            xglomDialogClearHistory = null;
        }
        if (xglomHandler != null) {
            // Removing every pending callback stops a queued SuggestTask from calling the API
            // after the activity is gone.
            xglomHandler.removeCallbacksAndMessages(null);
            xglomHandler = null;
        }
    }
}
