// Replacement for lasingwu baselibrary's ImageLoaderManager: hands ImageLoaderOptions on to Glide 3.7.0
// (centre-cropped, corners rounded by the options' radius, placeholder while loading).
package com.lasingwu.baselibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public void showImage(ImageLoaderOptions options) {
        ImageView imageView = (ImageView) options.getViewContainer();
        Context context = imageView.getContext();
        DrawableRequestBuilder<String> request = Glide.with(context).load(options.getUrl());
        if (options.getPlaceholderResId() != 0) {
            request = request.placeholder(options.getPlaceholderResId());
        }
        if (options.getImageRadiusDp() > 0) {
            float radiusPx = options.getImageRadiusDp() * context.getResources().getDisplayMetrics().density;
            request = request.bitmapTransform(new CenterCrop(context), new RoundedCorners(context, radiusPx));
        }
        request.into(imageView);
    }

    /** Draws the bitmap with its corners rounded by radiusPx. */
    private static class RoundedCorners extends BitmapTransformation {
        private final float radiusPx;

        RoundedCorners(Context context, float radiusPx) {
            super(context);
            this.radiusPx = radiusPx;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, w, h), radiusPx, radiusPx, paint);
            return result;
        }

        @Override
        public String getId() {
            return "lasingwu.RoundedCorners(" + radiusPx + ")";
        }
    }
}
