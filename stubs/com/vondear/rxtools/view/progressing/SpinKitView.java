// Replacement for RxTools' progressing SpinKitView: an indeterminate ProgressBar that shows a Sprite
// (setIndeterminateDrawable) and keeps it moving while the view is shown.
package com.vondear.rxtools.view.progressing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
