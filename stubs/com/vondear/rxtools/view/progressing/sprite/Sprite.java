// Replacement for RxTools' progressing Sprite: a Drawable that draws one frame of a looping busy
// animation for its drawing level (0..10000, one loop). A SpinKitView (a ProgressBar) moves the level
// while it is indeterminate, which animates the sprite.
package com.vondear.rxtools.view.progressing.sprite;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * This Sprite is a concrete class chosen by a shape code; the library's Sprite is abstract, with
 * one subclass per busy animation.
 */
public class Sprite extends Drawable {

    /** What is drawn. */
    public static final int SHAPE_ROTATING_SQUARE = 0;
    public static final int SHAPE_PULSE = 1;
    public static final int SHAPE_BARS = 2;
    public static final int SHAPE_DOT_RING = 3;
    public static final int SHAPE_DOT_ROW = 4;

    private final int shape;
    private final int count;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** count is the number of bars or dots where the shape has several. */
    public Sprite(int shape, int count, int color) {
        this.shape = shape;
        this.count = Math.max(1, count);
        paint.setColor(color);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public int getColor() {
        return paint.getColor();
    }

    /** Fraction 0..1 of the loop, moved on by offset (also 0..1). */
    private float progress(float offset) {
        float p = getLevel() / 10000f + offset;
        return p - (float) Math.floor(p);
    }

    /** 0..1..0 over a loop. */
    private static float wave(float p) {
        return p < 0.5f ? p * 2f : (1f - p) * 2f;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height());
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        int alpha = paint.getAlpha();
        switch (shape) {
            case SHAPE_PULSE: {
                float p = progress(0f);
                paint.setAlpha((int) (alpha * (1f - p)));
                canvas.drawCircle(cx, cy, size / 2f * p, paint);
                break;
            }
            case SHAPE_BARS: {
                float slot = size / count;
                for (int i = 0; i < count; i++) {
                    float h = size * (0.4f + 0.6f * wave(progress(-i * 0.1f)));
                    float left = cx - size / 2f + i * slot + slot * 0.15f;
                    canvas.drawRect(left, cy - h / 2f, left + slot * 0.7f, cy + h / 2f, paint);
                }
                break;
            }
            case SHAPE_DOT_RING: {
                float dot = size / 12f;
                float radius = size / 2f - dot;
                for (int i = 0; i < count; i++) {
                    double angle = 2 * Math.PI * i / count;
                    float scale = wave(progress(-(float) i / count));
                    canvas.drawCircle(cx + (float) (radius * Math.sin(angle)), cy - (float) (radius * Math.cos(angle)), dot * scale, paint);
                }
                break;
            }
            case SHAPE_DOT_ROW: {
                float slot = size / count;
                for (int i = 0; i < count; i++) {
                    float r = slot / 2.5f * wave(progress(-i * 0.16f));
                    canvas.drawCircle(cx - size / 2f + slot * (i + 0.5f), cy, r, paint);
                }
                break;
            }
            default: {
                float half = size / 3f;
                canvas.save();
                canvas.rotate(360f * progress(0f), cx, cy);
                canvas.drawRect(new RectF(cx - half, cy - half, cx + half, cy + half), paint);
                canvas.restore();
                break;
            }
        }
        paint.setAlpha(alpha);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
