/*
 * Popup that lists a show's episodes in a GridView and marks the one at curPosition with
 * colorPrimary and the selected state. A tap posts a VideoSeekToPosition with the tapped index and
 * then closes the popup. Width and height are fixed in dp, so a long list scrolls inside the grid.
 */
package com.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.event.VideoSeekToPosition;
import com.http.apibean.XgloVideoBean;
import com.zhongye.yc.yph.jj.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 选集弹窗：列出所有剧集，当前集高亮，点击后通过 EventBus 通知跳到该集
 */
public class ChoiceSetPopup extends PopupWindow {

    /**
     * curPosition is an index into list; a value outside the list leaves no item highlighted.
     */
    public ChoiceSetPopup(Context context, int typePid, List<XgloVideoBean> list, int curPosition) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choice_set, null);
        setContentView(view);
        setWidth(PlayerUtils.dp2px(context, 320));
        setHeight(PlayerUtils.dp2px(context, 260));
        // Focusable, outside-touchable and given a non-null background, so a back press or a touch
        // outside dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) view.findViewById(R.id.tvChoiceSetCount)).setText("共" + list.size() + "集");
        GridView gridView = view.findViewById(R.id.gvChoiceSet);
        // Variety shows (type 3) have long episode titles, one per row; other types fit a grid.
        gridView.setNumColumns(typePid == 3 ? 1 : 4);
        int normalColor = ContextCompat.getColor(context, android.R.color.white);
        int currentColor = ContextCompat.getColor(context, R.color.colorPrimary);
        gridView.setAdapter(new ArrayAdapter<XgloVideoBean>(context, R.layout.item_choice_set, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates item_choice_set, whose root must be a TextView. Its
                // default text is then replaced by the bean's title.
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setText(getItem(position).getTitle());
                // Color and selected state are set on every bind, so a recycled view never keeps
                // another row's highlight.
                item.setTextColor(position == curPosition ? currentColor : normalColor);
                item.setSelected(position == curPosition);
                return item;
            }
        });
        // Scrolls so the current episode is in view when the popup opens.
        gridView.setSelection(curPosition);
        gridView.setOnItemClickListener((parent, v, position, id) -> {
            // position is the list index, the same index used for the highlight.
            EventBus.getDefault().post(new VideoSeekToPosition(position));
            dismiss();
        });
    }
}
