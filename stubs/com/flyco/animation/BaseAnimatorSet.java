// Replacement for FlycoAnimation's BaseAnimatorSet: an animation a NormalDialog plays on its panel
// when it shows (showAnim) or before it goes (dismissAnim). Subclasses fill animatorSet in setAnimation.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

    protected AnimatorSet animatorSet = new AnimatorSet();
    protected long duration = 500;

    public abstract void setAnimation(View view);

    public BaseAnimatorSet duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Plays the animation on view; end (may be null) runs when it has finished. */
    public void playOn(View view, final Runnable end) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (end != null) {
            animatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
        }
        animatorSet.start();
    }
}
