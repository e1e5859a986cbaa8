/*
 * Web page screen: the title and url extras set the header and the WebView. An optional right-hand
 * button, labelled by the "right" extra, closes the screen just as back does.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.sg.ralrotra.projectpai.R;

/**
 * 网页：extras title, url, right (右上角按钮的文字，点击关闭), no_need_menu
 */
public class ApplyActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_apply_activity);
        ((TextView) findViewById(R.id.screenTitleTextView)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.screenBackTextView).setOnClickListener(v -> finish(true));

        String right = getIntent().getStringExtra("right");
        TextView rightTextView = (TextView) findViewById(R.id.screenRightTextView);
        // Without a "right" extra the button keeps the visibility from the layout and gets no
        // click handler.
        if (!TextUtils.isEmpty(right)) {
            rightTextView.setText(right);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setOnClickListener(v -> finish(true));
        }

        WebView webView = (WebView) findViewById(R.id.applyWebView);
        // The url extra is loaded as it stands.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
