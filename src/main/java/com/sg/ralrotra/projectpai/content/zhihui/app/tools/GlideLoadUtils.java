package com.sg.ralrotra.projectpai.content.zhihui.app.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads URL images with Glide, the default resource standing in while loading and on failure.
 */
public class GlideLoadUtils {

    private static GlideLoadUtils mInstance = null;

    private GlideLoadUtils() {
    }

    public static GlideLoadUtils getInstance() {
        if (mInstance == null) {
            mInstance = new GlideLoadUtils();
        }
        return mInstance;
    }

    /**
     * An empty URL shows the default resource. Nothing is loaded for an activity that is already
     * finishing, since Glide refuses destroyed activities.
     */
    public void glideLoad(Context context, String url, ImageView imageView, int defaultRes) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultRes);
            return;
        }
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }
}
