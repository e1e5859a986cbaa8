/*
 * Clips the ImageView's normal drawing to a circle that is rebuilt on every draw from the current
 * width and height, so the crop follows size changes with no extra state.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is cropped to the largest circle centred in the view (head icons).
 */
public class RoundImageView extends ImageView {

    /**
     * Reused on each draw so onDraw allocates no Path; reset() drops the previous circle first.
     */
    private final Path mClipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        mClipPath.reset();
        // The radius is half the shorter side: a 200x120 view gets a circle of radius 60 centred
        // at (100, 60), so the left and right ends of the picture are cut away.
        mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restore bracket the clip so it holds only for this view's picture.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
