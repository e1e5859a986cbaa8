/*
 * Shows an article: the title extra goes in the header, and the paragraph list passed as a
 * Serializable extra fills a RecyclerView through PullToArticleDetailAdapter; back closes the
 * screen.
 */
package com.sg.ralrotra.projectpai.content.zhihui.app.fun.index.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.sg.ralrotra.projectpai.R;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.adapter.PullToArticleDetailAdapter;
import com.sg.ralrotra.projectpai.content.zhihui.app.main.been.BeanBaseBody;

import java.util.ArrayList;

/**
 * 文章详情：标题和文章的段落（extras title, _id, BeanBaseBodyAtricle）
 */
public class ArticleDetailActivity extends BaseFragmentActivity {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list_activity);
        ((TextView) findViewById(R.id.screenTitleTextView)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.screenBackTextView).setOnClickListener(v -> finish(true));

        // When the extra is missing, the cast yields null and an empty list is used so the adapter
        // always receives a list.
        ArrayList<BeanBaseBody> paragraphs = (ArrayList<BeanBaseBody>) getIntent().getSerializableExtra("BeanBaseBodyAtricle");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.screenRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PullToArticleDetailAdapter(paragraphs != null ? paragraphs : new ArrayList<BeanBaseBody>()));
    }
}
