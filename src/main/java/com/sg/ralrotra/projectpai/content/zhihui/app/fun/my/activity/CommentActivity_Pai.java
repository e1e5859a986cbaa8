/*
 * Shows the talk result text from the "conent" extra; back and the OK button both just close the
 * screen.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.fun.my.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.sg.ralrotra.projectpai.R;

/**
 * 会话结果：extras talk_id, advisor_id, conent（结束对话框的文字，如 "消费1.00占币"）
 */
public class CommentActivity_Pai extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_comment_activity);
        ((TextView) findViewById(R.id.screenTitleTextView)).setText(R.string.screen_comment_title);
        findViewById(R.id.screenBackTextView).setOnClickListener(v -> finish(true));
        ((TextView) findViewById(R.id.commentContentTextView)).setText(getIntent().getStringExtra("conent"));
        findViewById(R.id.commentOkButton).setOnClickListener(v -> finish(true));
    }
}
