/*
 * The share page. It shows the invite link, and on Share it renders the poster card to the PNG at
 * the ShareFiles path before opening ShareHelper's dialog, so the dialog's save and send actions
 * find a fresh image. The link is re-read each time the fragment is shown again through hide and
 * show. That path gives onHiddenChanged rather than a new onViewCreated.
 */
package com.quarevex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.PrefKeys;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.other.ShareHelper;
import com.other.share.ShareFiles;
import com.zhongye.yc.yph.jj.R;

import java.io.File;

/**
 * 分享页：展示邀请链接（未单独下发时用 cloud_share 链接），分享时先把海报存为 ShareFiles 里的图片，再打开分享菜单。
 */
public class HomePushFg extends Fragment {
    public TextView tvInviteUrl;
    public View llPoster;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xglo_fg_home_push, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvInviteUrl = view.findViewById(R.id.tvInviteUrl);
        llPoster = view.findViewById(R.id.llPoster);
        view.findViewById(R.id.tvShare).setOnClickListener(v -> {
            // Runs before the dialog opens. If the card is not laid out yet, nothing is written
            // and any earlier poster file stays as it was.
            savePoster();
            ShareHelper.instance.showShareDialog(requireActivity());
        });
        showInviteUrl();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A fragment made visible again by show() gets no fresh onViewCreated, so the link is
            // refreshed here.
            showInviteUrl();
        }
    }

    /** The copy action of the share menu reads the link back from inviteUrlKey. */
    private void showInviteUrl() {
        String url = SPUtils.getInstance().getString(PrefKeys.inviteUrlKey);
        // An empty or missing invite link falls back to the cloud-share link and saves it under
        // inviteUrlKey, so later reads find it there.
        if (TextUtils.isEmpty(url)) {
            url = SPUtils.getInstance().getString(PrefKeys.cloudShareKey);
            SPUtils.getInstance().put(PrefKeys.inviteUrlKey, url);
        }
        tvInviteUrl.setText(url);
    }

    /** Writes the poster card as the image that the share menu saves or sends. */
    private void savePoster() {
        // A zero size means the card has not been measured yet; Bitmap.createBitmap throws on a
        // zero width or height.
        if (llPoster.getWidth() <= 0 || llPoster.getHeight() <= 0) {
            return;
        }
        // ARGB_8888 keeps the card's transparency in the PNG.
        Bitmap poster = Bitmap.createBitmap(llPoster.getWidth(), llPoster.getHeight(), Bitmap.Config.ARGB_8888);
        llPoster.draw(new Canvas(poster));
        // The final true asks ImageUtils to recycle the bitmap after saving, so poster must not be
        // used afterwards.
        ImageUtils.save(poster, new File(ShareFiles.dirPath, ShareFiles.fileName), Bitmap.CompressFormat.PNG, true);
    }
}
