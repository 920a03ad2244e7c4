/*
 * The home tab. The search bar opens SearchActivity, and the channel list fetched from
 * HomeChannelApi becomes one HomeItemFg page per channel in the ViewPager. The channel names
 * become the tab titles. Each page's tabIndex is its channel's position in the response, so
 * whichever channel the server lists first gets the watch-history block. updateHomeHistory is
 * static state shared with HomeItemFg, which reads and clears it on page 0.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.BaseActivity;
import com.adapter.MyPagerListAdapter;
import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.HomeChannelApi;
import com.http.model.HttpData;
import com.peltedor.SearchActivity;
import com.zhongye.yc.yph.jj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：搜索栏 + 频道标签，每个频道一页 HomeItemFg（页序号即 tabIndex，推荐频道在第 0 页）。
 */
public class HomeFg extends Fragment {
    /** Set when a new watch history was written; the tab-0 feed refreshes its history block. */
    public static boolean updateHomeHistory = false;

    public TabLayout tlHome;
    public ViewPager vpHome;
    /**
     * Built on the child fragment manager so the channel pages belong to this fragment.
     */
    public MyPagerListAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xglo_fg_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tvHomeSearch).setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));
        tlHome = view.findViewById(R.id.tlHome);
        vpHome = view.findViewById(R.id.vpHome);
        pagerAdapter = new MyPagerListAdapter(getChildFragmentManager());
        // The pager gets its adapter only after the channels arrive, so a failed request leaves
        // the page without tabs.
        apiChannels();
    }

    public void apiChannels() {
        EasyHttp.post(this)
                .api(new HomeChannelApi())
                .request(new HttpCallbackProxy<HttpData<List<HomeChannelApi.Bean>>>((BaseActivity) getActivity()) {
                    @Override
                    public void onHttpSuccess(HttpData<List<HomeChannelApi.Bean>> result) {
                        // A failed result or a null list leaves the current tabs as they are.
                        if (result.isRequestSuccess() && result.getResult() != null) {
                            showChannels(result.getResult());
                        }
                    }
                });
    }

    private void showChannels(List<HomeChannelApi.Bean> channels) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Example: channels [A, B, C] give pages with tabIndex 0, 1 and 2, and A's page gets the
        // history block.
        for (int i = 0; i < channels.size(); i++) {
            fragments.add(HomeItemFg.newInstance(i, channels.get(i).getId()));
            titles.add(channels.get(i).getName());
        }
        pagerAdapter.removeFragments(vpHome);
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitles(titles);
        vpHome.setAdapter(pagerAdapter);
        // setupWithViewPager takes the tab titles from the adapter's page titles, so setTitles
        // must come before it.
        tlHome.setupWithViewPager(vpHome);
    }
}
