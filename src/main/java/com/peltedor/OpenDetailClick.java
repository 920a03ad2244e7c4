/*
 * Click listener bound to one cached last-watched video. A click opens DetailActivity from
 * MainActivity with that video's id.
 */
package com.peltedor;

import android.view.View;

import com.http.apibean.XgloLastWatchVideo;

public class OpenDetailClick implements View.OnClickListener {

    public final MainActivity activity;
    public final XgloLastWatchVideo video;

    public OpenDetailClick(MainActivity activity, XgloLastWatchVideo video) {
        this.activity = activity;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        DetailActivity.invoke(activity, video.getVodId());
    }
}
