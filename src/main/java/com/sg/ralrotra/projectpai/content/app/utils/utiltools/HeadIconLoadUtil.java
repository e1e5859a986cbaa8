package com.sg.ralrotra.projectpai.content.app.utils.utiltools;

import android.widget.ImageView;

/**
 * Head icons: loaded through BitmapLoadUtil, whose loader is the head icon one (BitmapHelp).
 */
public class HeadIconLoadUtil {

    /**
     * An empty URL shows the default resource; otherwise it stands in while loading and on
     * failure.
     */
    public static void displayImage(int resIconDefaultId, String imageUrl, ImageView imageView) {
        BitmapLoadUtil.displayImage(resIconDefaultId, imageUrl, imageView);
    }
}
