/*
 * Builds the bottom share popup: inflates the grid layout, gives ShareGridAdapter the items and
 * all share content, and shows the window at the bottom of parent.
 */
package lib.share.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lib.share.R;

import java.util.ArrayList;

import lib.share.adapter.ShareGridAdapter;

/**
 * description: 底部分享框，以网格列出 ModelItem；ShareGridAdapter 选中一项后关闭它
 */
public class PopShareShow {
    /**
     * Holds the last window shown; each showPop call overwrites it with the new popup.
     */
    public static PopupWindow pop;

    public static void showPop(Activity activity, View parent, ArrayList<ModelItem> items, String shareName,
                               String shareInfo, String shareImgPath, String targetUrl, boolean onlyText,
                               boolean onlyImage) {
        View view = LayoutInflater.from(activity).inflate(R.layout.share_popup_window, null);
        GridView gridView = (GridView) view.findViewById(R.id.share_grid);
        gridView.setAdapter(new ShareGridAdapter(activity, items, shareName, shareInfo, shareImgPath, targetUrl,
                onlyText, onlyImage));
        // Full width and as tall as its content; the last argument makes the window focusable, so
        // it takes key events such as back.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景时点外部或返回键可关闭
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
