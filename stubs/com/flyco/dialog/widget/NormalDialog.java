// Replacement for FlycoDialog's NormalDialog: an android.app.Dialog built in code with an optional
// title, a content text and one to three buttons along the bottom, set up by chained setters before
// show(). Button i runs the i-th OnBtnClickL given to setOnBtnClickL, or dismisses when it has none.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    /** Title on the left over a line. */
    public static final int STYLE_ONE = 0;
    /** Title centred, no line. */
    public static final int STYLE_TWO = 1;

    private final float density;

    private int style = STYLE_ONE;
    private boolean isTitleShow = true;
    private String title = "温馨提示";
    private float titleTextSize = 20f;
    private String content = "";
    private int contentGravity = Gravity.CENTER_VERTICAL;
    private float cornerRadiusDp = 3f;
    private int dividerColor = Color.parseColor("#DCDCDC");
    private int btnPressColor = Color.parseColor("#E3E3E3");
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定", "继续"};
    private float[] btnTextSizes = {15f, 15f, 15f};
    private float widthScale = 0.88f;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;

    private OnBtnClickL[] btnClickLs = new OnBtnClickL[0];
    private View panel;
    private boolean dismissing;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        density = context.getResources().getDisplayMetrics().density;
    }

    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    public NormalDialog isTitleShow(boolean isTitleShow) {
        this.isTitleShow = isTitleShow;
        return this;
    }

    public NormalDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalDialog titleTextSize(float titleTextSizeSp) {
        this.titleTextSize = titleTextSizeSp;
        return this;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public NormalDialog contentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return this;
    }

    public NormalDialog cornerRadius(float cornerRadiusDp) {
        this.cornerRadiusDp = cornerRadiusDp;
        return this;
    }

    public NormalDialog dividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public NormalDialog btnPressColor(int btnPressColor) {
        this.btnPressColor = btnPressColor;
        return this;
    }

    /** 1 to 3 buttons. */
    public NormalDialog btnNum(int btnNum) {
        // This stub clamps an out-of-range count into 1..3, whereas FlycoDialog's btnNum throws an
        // IllegalStateException for a count outside 1 to 3.
        this.btnNum = Math.max(1, Math.min(3, btnNum));
        return this;
    }

    public NormalDialog btnText(String... btnTexts) {
        // Texts go to the buttons by position from the left, whereas FlycoDialog gives a third
        // text to the middle button and the second text to the right one.
        for (int i = 0; i < btnTexts.length && i < this.btnTexts.length; i++) {
            this.btnTexts[i] = btnTexts[i];
        }
        return this;
    }

    public NormalDialog btnTextSize(float... btnTextSizesSp) {
        for (int i = 0; i < btnTextSizesSp.length && i < this.btnTextSizes.length; i++) {
            this.btnTextSizes[i] = btnTextSizesSp[i];
        }
        return this;
    }

    /** Dialog width as a part of the screen width. */
    public NormalDialog widthScale(float widthScale) {
        this.widthScale = widthScale;
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return this;
    }

    /** Listeners for the buttons from left to right; may be set before or after show(). */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        // This stub binds listeners to buttons by position and accepts any count, even zero,
        // whereas FlycoDialog throws unless one to three are given and, with three, binds the
        // second to the right button and the third to the middle one.
        btnClickLs = onBtnClickLs;
    }

    @Override
    public void show() {
        panel = buildPanel();
        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dismissing = false;
        super.show();
        if (showAnim != null) {
            showAnim.playOn(panel, null);
        }
    }

    @Override
    public void dismiss() {
        if (dismissAnim == null || panel == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        dismissAnim.playOn(panel, new Runnable() {
            @Override
            public void run() {
                NormalDialog.super.dismiss();
            }
        });
    }

    private int dp(float value) {
        return (int) (value * density + 0.5f);
    }

    private View buildPanel() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(cornerRadiusDp));
        root.setBackground(bg);

        if (isTitleShow) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setGravity(style == STYLE_TWO ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            titleView.setPadding(dp(15), dp(12), dp(15), dp(12));
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (style == STYLE_ONE) {
                root.addView(line(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }

        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(Color.parseColor("#383838"));
        contentView.setGravity(contentGravity);
        contentView.setMinHeight(dp(68));
        contentView.setPadding(dp(15), dp(10), dp(15), dp(10));
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(line(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < btnNum; i++) {
            if (i > 0) {
                buttons.addView(line(context), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            buttons.addView(button(context, i), new LinearLayout.LayoutParams(0, dp(45), 1f));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private View line(Context context) {
        View line = new View(context);
        line.setBackgroundColor(dividerColor);
        return line;
    }

    private TextView button(Context context, final int index) {
        TextView btn = new TextView(context);
        btn.setText(btnTexts[index]);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnTextSizes[index]);
        btn.setTextColor(Color.parseColor("#8A000000"));
        btn.setGravity(Gravity.CENTER);
        StateListDrawable press = new StateListDrawable();
        press.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(btnPressColor));
        press.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        btn.setBackground(press);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index < btnClickLs.length && btnClickLs[index] != null) {
                    btnClickLs[index].onBtnClick();
                } else {
                    dismiss();
                }
            }
        });
        return btn;
    }
}
